/*
 * Lazily supplies a fixed log text through a no-argument function.
 */
package com.belrorix.camerakit.support.media.recording.internal

internal object ConfigVideoEncoderMessage : () -> Any {

    override fun invoke(): Any {
        return "config video encoder"
    }
}
