/*
 * Returns the MuxerHolder held in the components' reference, reading it again on each call.
 */
package com.belrorix.camerakit.support.media.recording.internal

internal class BufferOwnerGetter(private val components: RecorderComponents) : () -> MuxerHolder {
    override fun invoke(): MuxerHolder = components.muxerHolderRef.get()
}
