/*
 * Lazily supplies the fixed log text used when audio component setup is skipped.
 */
package com.belrorix.camerakit.support.media.recording.internal

internal object NoAudioSetupMessage : () -> String {

    override fun invoke(): String {
        return "should not record audio, no need to setup audio components"
    }
}
