package com.belrorix.camerakit.support.media.recording.internal

/**
 * The config is formatted only when the message is requested.
 */
internal class PrepareRecorderLog(private val recordingConfig: RecordingConfig) : () -> String {
    override fun invoke(): String = "Prepare recorder with the config: $recordingConfig"
}
