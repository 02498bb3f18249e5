/*
 * Builds a log line on demand that reports the session's early-init flag. The persistent-surface
 * part is fixed text.
 */
package com.belrorix.camerakit.support.media.recording.internal

internal class EncoderCreationLogMessage(private val recorder: RecordingSession) :
    () -> String {
    override fun invoke(): String =
        "createAsyncVideoEncoder. " + "isEarlyInit:${recorder.config.isEarlyInit}" + " " + "inputPersistentSurface:" +
                "null"
}
