/*
 * Stops the recorder's audioRecorder, and does nothing when it is null.
 */
package com.belrorix.camerakit.support.media.recording.internal

internal class RecorderStopper(private val recorder: RecordingSession) : () -> Unit {

    override fun invoke() {
        recorder.audioRecorder?.stop()
    }
}
