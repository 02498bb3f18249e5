/*
 * Delegates to the RecorderStage's processFrame and returns its result unchanged.
 */
package com.belrorix.camerakit.support.media.recording.internal

internal class ProcessFrameFunction(private val receiver: RecorderStage) :
    () -> Any? {
    override fun invoke(): Any {
        return receiver.processFrame()
    }
}
