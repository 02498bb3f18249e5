package com.belrorix.camerakit.support.media.recording.internal

internal class PostCallbackAction(private val session: RecordingSession) :
    () -> Any? {
    override fun invoke(): Boolean {
        // Returns the result of Handler.post, which is false when the runnable could not be
        // queued.
        return session.callbackHandler.post {
            // Throws if the recording callback was never initialised.
            session.recordingCallback
        }
    }
}
