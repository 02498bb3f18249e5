/*
 * Wraps a string so that two instances are equal and share a hash code exactly when their strings
 * match; toString returns the string itself.
 */
package app.qualifier

class StringQualifier(@JvmField val value: String) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is StringQualifier) return false
        if (value != other.value) return false
        return true
    }

    override fun hashCode(): Int = value.hashCode()

    override fun toString(): String = value
}
