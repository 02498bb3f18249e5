/*
 * Supplies a fixed log text, built only when the lambda runs.
 */
package com.belrorix.camerakit.support.media.recording.internal

internal object CreateAudioRecorderMessage : () -> String {
    override fun invoke(): String = "create audio recorder"
}
