/*
 * Stops a recording session in async or sync mode, as chosen by the configured start mode. Each
 * path sets isRecording and stops capture and the audio encoder in a mode-specific order.
 */
package com.belrorix.camerakit.support.media.recording.internal

internal class RecordingStartAction(private val recorder: RecordingSession, flag: Boolean) : () -> Unit {
    override fun invoke() {
        val mode = recorder.config.startMode.value

        // For example, mode 5 has bit 4 set, so capture keeps running, while mode 1 stops it.
        if (mode > 0) { // Async mode
            // Unless flag 4 is set, capture is stopped right away.
            if ((mode and 4) <= 0) {
                recorder.stopCapture()
            }

            recorder.isRecording = true

            if (recorder.awaitingStop.value) {
                // This path has no handler and always fails.
                throw NullPointerException()
            }
            // This throws if no muxer starter is set, and the muxer is finished before the audio
            // encoder stops.
            recorder.muxerStarter!!.finish(recorder.scheduler, recorder.config.muxerSettings)
            recorder.audioEncoder?.stop(recorder.scheduler)
        } else { // Sync mode
            StopSyncRecordingMessage(recorder)
            // Without stopCodecFirst, capture stops before the encoder; with it, the order is
            // reversed.
            if (!recorder.config.stopCodecFirst) {
                recorder.stopCapture()
                recorder.isRecording = true
                recorder.audioEncoder?.stop(recorder.scheduler)
            } else {
                recorder.isRecording = true
                recorder.audioEncoder?.stop(recorder.scheduler)
                recorder.stopCapture()
            }
        }
    }
}
