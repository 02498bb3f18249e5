/*
 * Stops the session's processor when it is non-null; otherwise it does nothing.
 */
package com.belrorix.camerakit.support.media.recording.internal

internal class StopProcessingAction(private val session: RecordingSession) :
    () -> Any? {
    override fun invoke(): Any? {
        session.processor?.stop()
        return Unit
    }
}
