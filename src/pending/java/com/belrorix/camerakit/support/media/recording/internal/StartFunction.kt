/*
 * Calls start on the wrapped RecorderStage, then returns Unit.
 */
package com.belrorix.camerakit.support.media.recording.internal

internal class StartFunction(private val receiver: RecorderStage) :
    () -> Any? {
    override fun invoke(): Any {
        receiver.start()
        return Unit
    }
}
