/*
 * Presents an enum's constant array as a read-only list. Lookups use the element's ordinal as the
 * index, then compare by identity, which relies on each constant sitting at its own ordinal. An
 * element not found that way gives false or -1, and lastIndexOf matches indexOf.
 */
package enums

import collections.ListBase
import java.io.Serializable

internal class EnumEntries<T : Enum<T>>(
    private val entries: Array<out T>
) : EnumList<T>, ListBase<T>(), Serializable {

    override val size: Int get() = entries.size

    override fun contains(element: T): Boolean =
        entries.getOrNull(element.ordinal) === element

    override fun get(index: Int): T {
        val length = entries.size
        if (index !in 0 until length) {
            throw IndexOutOfBoundsException("index: $index, size: $length")
        }
        return entries[index]
    }

    override fun indexOf(element: T): Int {
        val ordinal = element.ordinal
        return if (entries.getOrNull(ordinal) === element) ordinal else -1
    }

    override fun lastIndexOf(element: T): Int {
        val ordinal = element.ordinal
        return if (entries.getOrNull(ordinal) === element) ordinal else -1
    }
}
