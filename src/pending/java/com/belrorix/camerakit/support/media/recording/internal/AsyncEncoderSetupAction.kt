/*
 * Clears an encoder's counters and output format, then attaches a callback adapter that runs on
 * the encoder's handler, and only then starts the codec.
 */
package com.belrorix.camerakit.support.media.recording.internal

internal class AsyncEncoderSetupAction(private val encoder: CodecHolder) : () -> Unit {

    override fun invoke() {
        Tracer.Log2.trace("AsyncEncoder#setup")
        encoder.outputCount = 0
        encoder.inputCount = 0
        // -1 marks that no output time has been recorded yet.
        encoder.lastOutputTimeUs = -1
        encoder.outputFormat = null
        encoder.codec.setCallback(CodecCallbackAdapter(encoder), encoder.handler)
        encoder.codec.start()
    }
}
