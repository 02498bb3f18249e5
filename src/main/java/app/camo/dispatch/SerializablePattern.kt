/*
 * Compiles the given regex once when constructed; toString gives back the source text.
 */
package app.camo.dispatch

import java.io.Serializable
import java.util.regex.Pattern

class SerializablePattern(pattern: String): Serializable {

    val pattern = Pattern.compile(pattern)

    override fun toString(): String {
        return pattern.toString()
    }
}
