/*
 * Stops the session's recorder if one is set; a null recorder makes this a no-op.
 */
package com.belrorix.camerakit.support.media.recording.internal

internal class StopRecorderAction(private val session: RecordingSession) :
    () -> Any? {
    override fun invoke(): Any? {
        session.recorder?.stop()
        return Unit
    }
}
