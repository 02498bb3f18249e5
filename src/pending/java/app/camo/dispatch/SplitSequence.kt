/*
 * Holds the input, limit and match-finding function, and gives a new SplitIterator over itself on
 * each iterator() call.
 */
package app.camo.dispatch

import iteration.ItemSequence

class SplitSequence(val input: String, val limit: Int, val nextMatch: (CharSequence, Int) -> Pair<Int, Int>?): ItemSequence<String>  {
    override fun iterator(): Iterator<String> {
        return SplitIterator(this)
    }

}
