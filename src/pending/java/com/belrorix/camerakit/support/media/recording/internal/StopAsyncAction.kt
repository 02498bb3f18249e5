/*
 * Calls stop on the codec obtained from the holder, then returns Unit.
 */
package com.belrorix.camerakit.support.media.recording.internal

internal class StopAsyncAction(private val holder: CodecHolder) :
    () -> Any? {
    override fun invoke(): Any {
        holder.getCodec().stop()
        return Unit
    }
}
