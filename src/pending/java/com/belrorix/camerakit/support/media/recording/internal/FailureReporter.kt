/*
 * Reports a recording failure by posting, to the recorder's callback handler, a task that closes
 * the recording callback's output.
 */
package com.belrorix.camerakit.support.media.recording.internal

import java.util.Objects

internal class FailureReporter (
    private val recorder: RecordingSession,
    private val failure: RecordingFailure
) : () -> Unit {

    /**
     * Posts [closeOnFailure] to the recorder's callback handler and marks the failure as
     * reported.
     */
    fun reportFailure() {
        recorder.callbackHandler.post {
            closeOnFailure(recorder, failure)
        }
        // Set on the calling thread right after posting, so it can read true before the posted
        // close has run.
        recorder.failureReported = true
    }

    override fun invoke() {
        reportFailure()
    }

    companion object {

        fun closeOnFailure(recorder: RecordingSession, failure: RecordingFailure) {
            Objects.toString(failure)
            recorder.recordingCallback.output.close()
        }

    }
}
