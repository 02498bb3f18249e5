/*
 * Collects nullable values in a mutable list, and toString prints them followed by a fixed suffix.
 */
package app.injection.parameters

class ParametersHolder() {

    val values: MutableList<Any?> = ArrayList()

    override fun toString(): String {
        return values.toList().toString() + "DefinitionParameters"
    }
}
