/*
 * Supplies the fixed text setupAudioEncoder as a no-argument String function.
 */
package com.belrorix.camerakit.support.media.recording.internal

internal object SetupAudioEncoderMessage : () -> String {

    override fun invoke() = "setupAudioEncoder"
}
