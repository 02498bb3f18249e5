/*
 * Hands every queued output buffer back to the codec by index, then clears the queue so that no
 * buffer is released twice.
 */
package com.belrorix.camerakit.support.media.recording.internal

internal class FlushPendingFramesAction(private val holder: CodecHolder) :
    () -> Any? {
    override fun invoke(): Any? {
        if (holder.pendingOutputs.isNotEmpty()) {
            holder.pendingOutputs.forEach {
                holder.getCodec().releaseOutputBuffer(it.bufferIndex)
            }
            holder.pendingOutputs.clear()
        }
        return Unit
    }
}
