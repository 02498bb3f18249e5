/*
 * Stops the session's audio encoder when invoked, and does nothing if none is set.
 */
package com.belrorix.camerakit.support.media.recording.internal

internal class CallbackNotifier(private val session: RecordingSession) : () -> Any? {
    override fun invoke(): Any? {
        session.audioEncoder?.stop()
        return Unit
    }
}
