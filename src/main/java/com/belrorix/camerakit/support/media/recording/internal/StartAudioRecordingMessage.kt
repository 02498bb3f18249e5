/*
 * Lazily supplies the fixed log text written when audio recording starts.
 */
package com.belrorix.camerakit.support.media.recording.internal

internal object StartAudioRecordingMessage : () -> String {

    override fun invoke(): String {
        return "Start audio recording"
    }
}
