/*
 * Implements CodecWrapper by forwarding each call to a single MediaCodec, so callers use the
 * interface instead of the codec directly. Most methods pass their arguments straight through.
 * Three adapt them: setCallback wraps the callback in CodecCallbackForwarder, queueInputBuffer
 * always submits from offset 0, and releaseOutputBuffer never renders.
 */
package com.belrorix.camerakit.support.media.recording.internal

import android.media.MediaCodec
import android.media.MediaCrypto
import android.media.MediaFormat
import android.os.Bundle
import android.os.Handler
import android.view.Surface
import java.nio.ByteBuffer

internal class MediaCodecWrapper(private val codec: MediaCodec) : CodecWrapper {

    override fun setInputSurface(surface: Surface) {
        codec.setInputSurface(surface)
    }

    override fun createInputSurface(): Surface = codec.createInputSurface()

    override fun setParameters(bundle: Bundle?) {
        codec.setParameters(bundle)
    }

    override fun setCallback(cb: CodecCallback, handler: Handler) {
        // The codec's callbacks reach cb through the forwarder and are delivered on the handler's
        // thread.
        codec.setCallback(CodecCallbackForwarder(cb), handler)
    }

    override fun signalEndOfInputStream() {
        codec.signalEndOfInputStream()
    }

    override fun getOutputFormat(): MediaFormat = codec.outputFormat

    /**
     * A negative result means no input buffer became free within timeoutUs.
     */
    override fun dequeueInputBuffer(timeoutUs: Long): Int = codec.dequeueInputBuffer(timeoutUs)

    override fun getOutputBuffer(index: Int): ByteBuffer? = codec.getOutputBuffer(index)

    override fun dequeueOutputBuffer(info: MediaCodec.BufferInfo, timeoutUs: Long): Int =
        codec.dequeueOutputBuffer(info, timeoutUs)

    override fun getInputBuffer(index: Int): ByteBuffer? = codec.getInputBuffer(index)

    override fun queueInputBuffer(
        index: Int,
        size: Int,
        presentationTimeUs: Long,
        flags: Int
    ) {
        // Offset is fixed at 0, so data must start at the front of the buffer. For example, an
        // end-of-stream call with size 0 and time 0L submits an empty buffer that carries only the
        // flag.
        codec.queueInputBuffer(index, 0, size, presentationTimeUs, flags)
    }

    override fun releaseOutputBuffer(index: Int) {
        // Passing false hands the buffer back to the codec without rendering it to a surface.
        codec.releaseOutputBuffer(index, false)
    }

    override fun start() {
        codec.start()
    }

    override fun getName(): String = codec.name

    override fun configure(format: MediaFormat?, surface: Surface?, crypto: MediaCrypto?, flags: Int) {
        codec.configure(format, surface, crypto, flags)
    }

    override fun flush() {
        codec.flush()
    }

    override fun stop() {
        codec.stop()
    }

    override fun release() {
        codec.release()
    }
}
