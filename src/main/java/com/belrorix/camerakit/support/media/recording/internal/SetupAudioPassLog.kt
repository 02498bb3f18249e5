/*
 * Supplies a fixed message string through a no-argument function object.
 */
package com.belrorix.camerakit.support.media.recording.internal

internal object SetupAudioPassLog : () -> String {
    override fun invoke(): String = "Setup audioFrameProcessingPass"
}
