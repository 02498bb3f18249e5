/*
 * Traces the run step, then drains the encoder's codec.
 */
package com.belrorix.camerakit.support.media.recording.internal

internal class EncoderRunAction(private val encoder: CodecHolder) : () -> Unit {

    override fun invoke() {
        Tracer.Log2.trace("AsyncEncoder#run")
        encoder.codec.drain()
    }
}
