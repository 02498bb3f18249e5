/*
 * Splits text lazily into lines, treating "\r\n", a lone "\r" or a lone "\n" as one break. hasNext
 * scans for the next line and caches its bounds in the state fields, so repeated hasNext calls do
 * no extra scanning; next hands out that line and resets the state.
 */
package app.camo.dispatch

import java.util.NoSuchElementException

internal class LineIterator(val text: String): Iterator<String> {
    // 0: next line not searched yet, 1: next line found, 2: no more lines
    private var nextState = 0

    private var nextStart = 0
    private var nextEnd = 0
    // Length of the line break after the found line, -1 for the last line
    private var nextEndSeparator = 0

    override fun hasNext(): Boolean {
        if (nextState != 0) {
            return nextState == 1
        }

        // The last line was already returned, so iteration ends; text ending in a break still
        // yields a final empty line, and empty text yields one empty line.
        if (nextEndSeparator < 0) {
            nextState = 2
            return false
        }

        var i = nextStart
        var stringLen = text.length

        var separatorLength = -1
        var end = stringLen

        while (i < stringLen) {

            when(text[i++].code) {
                13, 10 -> {
                    // For "ab\r\ncd" the scan stops at index 2 with separator length 2, so next
                    // returns "ab" and the following search starts at 4.
                    separatorLength = if (text[i - 1] == '\r' && i < stringLen && text[i] == '\n') 2 else 1
                    end = i - 1
                    break
                }
            }
        }

        nextState = 1
        nextEndSeparator = separatorLength
        nextEnd = end
        return true
    }

    override fun next(): String {
        if (!hasNext()) throw NoSuchElementException()

        nextState = 0
        val end = nextEnd
        val start = nextStart
        nextStart = nextEndSeparator + end
        return text.substring(start, end)
    }

}
