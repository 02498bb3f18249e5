package app.camera

import android.media.MediaCodec
import android.media.MediaFormat
import channels.ByteBufferChannel
import com.bumptech.glide.d_2
import java.nio.ByteBuffer
import timber.log.Timber

class CodecCallback(
    private val outputChannel: ByteBufferChannel,
    private val encoder: CameraEncoder,
) : MediaCodec.Callback() {


    override fun onOutputFormatChanged(codec: MediaCodec, format: MediaFormat) {
        Timber.a.b("onOutputFormatChanged!")
    }


    /**
     * The encoded bytes are copied out before releaseOutputBuffer, because the codec may reuse the
     * buffer once it is released. The copy is what goes on the channel.
     */
    override fun onOutputBufferAvailable(
        codec: MediaCodec,
        index: Int,
        info: MediaCodec.BufferInfo,
    ) {
        // An OutOfMemoryError during the copy drops this frame and notifies the encoder's
        // onHighBitrateOutOfMemoryError callback.
        try {
            val ableBuffer = codec.getOutputBuffer(index)
            var bb = ByteArray(ableBuffer!!.remaining())
            ableBuffer.get(bb, 0, bb.size)
            codec.releaseOutputBuffer(index, false)
            d_2.I(outputChannel, ByteBuffer.wrap(bb))
        } catch (oom: OutOfMemoryError) {
            // Not enough memory to copy the encoded frame
            encoder.onHighBitrateOutOfMemoryError.invoke()
        }
    }


    override fun onInputBufferAvailable(codec: MediaCodec, index: Int) {
        Timber.a.b("onInputBufferAvailable! codec: $codec index: $index")
    }


    /**
     * Codec errors are only logged. The codec is neither stopped nor released here.
     */
    override fun onError(codec: MediaCodec, e: MediaCodec.CodecException) {
        Timber.a.b("Error while creating the encoder!!")
        Timber.a.c("Failed to create the encoder: Stacktrace: ${e.stackTraceToString()}")
    }
}
