/*
 * Starts the media encoder, logging "start encoder", unless the recorder's mode is
 * EARLY_SETUP_AND_START. In either case it then calls onEncoderStarted on the recorder, so the
 * recorder is notified even when this call did not start the encoder.
 */
package com.belrorix.camerakit.support.media.recording.internal

internal class EncoderStarter(
    private val recorder: RecordingSession,
    private val encoderState: EncoderSession
) : () -> Unit {

    override fun invoke() {
        val earlySetupAndStart = EarlyInitRecorderMode.EARLY_SETUP_AND_START
        if (earlySetupAndStart != recorder.earlyInitRecorderMode) {
            encoderState.logger.log("start encoder")
            encoderState.mediaEncoder.start()
        }
        recorder.onEncoderStarted()
    }
}
