/*
 * Supplies a fixed log text only when the lambda runs.
 */
package com.belrorix.camerakit.support.media.recording.internal

internal object UsePreviousAudioRecorderMessage : () -> String {
    override fun invoke(): String = "Use previous audio recorder"
}
