/*
 * Lazily supplies a fixed log text, typed as String rather than Any.
 */
package com.belrorix.camerakit.support.media.recording.internal

internal object CreateAudioRecorderMessage2 : () -> String {

    override fun invoke(): String {
        return "create new audio recorder"
    }
}
