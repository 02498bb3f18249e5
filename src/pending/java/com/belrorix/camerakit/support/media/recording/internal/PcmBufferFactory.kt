/*
 * Creates a new LongArrayList built with 320 when owner.enabled is true, and with 10 otherwise.
 */
package com.belrorix.camerakit.support.media.recording.internal

internal class PcmBufferFactory(private val owner: TrackWriter) : () -> LongArrayList {

    override fun invoke(): LongArrayList = if (owner.enabled) {
        LongArrayList(320)
    } else {
        LongArrayList(10)
    }
}
