/*
 * Delegates to the ProcessorStage's processFrame and returns its result unchanged.
 */
package com.belrorix.camerakit.support.media.recording.internal

internal class StageProcessFrameFunction(private val receiver: ProcessorStage) :
    () -> Any? {
    override fun invoke(): Any {
        return receiver.processFrame()
    }
}
