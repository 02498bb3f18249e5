/*
 * Reads the session's config options, then tells the session its config was checked.
 */
package com.belrorix.camerakit.support.media.recording.internal

internal class ConfigCheckAction(private val config: RecordingSession) :
    () -> Unit {

    override fun invoke() {
        config.config.options
        config.onConfigChecked()
    }
}
