/*
 * Chooses an iterator by type code: 0 splits a SplitSequence, 1 reads a SourceStream line by line,
 * 2 walks an ArrayList, and any other value pairs ArrayWrapper items with indices. The source is
 * cast without checks, so a mismatched type throws ClassCastException.
 */
package iteration

import app.camo.dispatch.SplitSequence
import dispatch.SplitIterator
import serialization.SourceLineIterator
import streams.SourceStream
import app.camera.devices.ArrayWrapper

class SwitchIterable(private val source: Any, private val type: Int): Iterable<Any?> {
    override fun iterator(): Iterator<Any?> {
        return  when(type) {
            0 -> SplitIterator(source as SplitSequence)
            1 -> SourceLineIterator(source as SourceStream)
            2 -> (source as ArrayList<Any>).iterator()
            else -> SkippingIterator((source as ArrayWrapper).items.iterator())
        }
    }
}
