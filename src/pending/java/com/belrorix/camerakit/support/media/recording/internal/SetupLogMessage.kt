/*
 * Builds, on demand, a log line describing the audio configuration.
 */
package com.belrorix.camerakit.support.media.recording.internal

internal class SetupLogMessage(private val config: AudioConfig) : () -> String {
    override fun invoke(): String = "Setup with the config: $config"
}
