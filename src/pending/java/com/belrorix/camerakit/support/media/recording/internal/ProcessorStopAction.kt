/*
 * Stops the session's recording pipeline if one exists; otherwise it does nothing.
 */
package com.belrorix.camerakit.support.media.recording.internal

internal class ProcessorStopAction(private val session: RecordingSession) :
    () -> Any? {
    override fun invoke(): Any? {
        session.recordingPipeline?.stop()
        return Unit
    }
}
