/*
 * Wraps a source iterator in one of two modes chosen by constructor. Skip mode discards items
 * lazily, on the first hasNext or next call. Index mode reuses the toSkip counter as a running
 * index that starts at 0.
 */
package iteration

import collections.IndexedValue
import collections.CollectionUtils

// Type 0 skips the first items of a sequence, type 1 pairs every item with its index
class SkippingIterator: Iterator<Any?> {

    constructor(sequence: SkipSequence) {
        source = sequence.source.iterator()
        toSkip = sequence.count
        type = 0;

    }

    constructor(iterator: Iterator<Any?>) {
        this.source = iterator;
        type = 1
    }

    private val source: Iterator<Any?>
    private val type: Int;
    private var toSkip = 0

    override fun hasNext(): Boolean {

        return when(type) {
            0 -> {
                // With count 2 over [a, b, c], the first call discards a and b, so next returns c;
                // a shorter source simply reports no items.
                while (toSkip > 0 && source.hasNext()) {
                    source.next()
                    toSkip--
                }

                source.hasNext()
            }
            else -> {
                source.hasNext()
            }
        }
    }
    override fun next(): Any? {
        return when(type) {
            0 -> {
                while (toSkip > 0 && source.hasNext()) {
                    source.next()
                    toSkip--
                }
                // Once the source is exhausted this call is left to the source iterator's own
                // behaviour.
                source.next()
            }
            else -> {
                // After Int.MAX_VALUE items the counter wraps negative, and that case throws
                // instead of giving a negative index.
                val index = toSkip++
                if (index < 0) CollectionUtils.throwIndexOverflow()
                IndexedValue(index, source.next())
            }
        }
    }
}
