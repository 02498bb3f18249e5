/*
 * Reports on invoke whether the session's config stops the codec first.
 */
package com.belrorix.camerakit.support.media.recording.internal

internal class StopSyncRecordingMessage(private val recorder: RecordingSession) : () -> String {
    override fun invoke(): String = "stop recording in sync mode, should stop codec firstly: ${recorder.config.stopCodecFirst}"
}
