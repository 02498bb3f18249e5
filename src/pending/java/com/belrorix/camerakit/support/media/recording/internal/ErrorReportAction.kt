/*
 * When invoked, takes each CodecException flagged shouldReport from the session's errors and
 * releases its reason through the codec leasing engine under RECORDING usage. All other errors are
 * skipped.
 */
package com.belrorix.camerakit.support.media.recording.internal

class ErrorReportAction(private val recorder: RecordingSession) : () -> Unit {
    override operator fun invoke() {
        recorder.errors.mapNotNull { t -> t as? CodecException }.filter { error -> error.shouldReport }
            .forEach { error ->
                val codecLeasingEngine = recorder.codecLeasingEngine
                codecLeasingEngine.release(error.reason, UsageType.RECORDING)
            }
    }
}
