/*
 * Supplies a fixed message string through a no-argument function object.
 */
package com.belrorix.camerakit.support.media.recording.internal

internal object InvalidAudioDurationLog : () -> String {
    override fun invoke(): String = "Invalid audio duration, could not compensate silent audio frame"
}
