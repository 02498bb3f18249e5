/*
 * Handles the encoder's asynchronous callbacks and forwards its output to a channel. Each output
 * buffer is copied into a new byte array, handed back to the codec, then wrapped and sent. Input
 * comes from a surface, so the input and format callbacks, like onError, only log.
 */
package app.camera

import android.media.MediaCodec
import android.media.MediaFormat
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.trySendBlocking
import java.nio.ByteBuffer
import timber.log.Timber

class CodecCallback(
    private val outputChannel: Channel<ByteBuffer>,
    private val encoder: CameraEncoder,
) : MediaCodec.Callback() {


    override fun onOutputFormatChanged(codec: MediaCodec, format: MediaFormat) {
        Timber.d("onOutputFormatChanged!")
    }


    override fun onOutputBufferAvailable(
        codec: MediaCodec,
        index: Int,
        info: MediaCodec.BufferInfo,
    ) {
        // Tracks whether the index was already returned, so the out-of-memory path never releases
        // the same buffer twice.
        var released = false
        try {
            val ableBuffer = codec.getOutputBuffer(index)
            var bb = ByteArray(ableBuffer!!.remaining())
            ableBuffer.get(bb, 0, bb.size)
            // Returning the buffer before sending lets the codec reuse it while this thread may
            // wait on the channel.
            codec.releaseOutputBuffer(index, false)
            released = true
            // Blocks the codec's callback thread while the channel is full; the result is ignored,
            // so a closed channel drops the frame without throwing.
            outputChannel.trySendBlocking(ByteBuffer.wrap(bb))
        } catch (oom: OutOfMemoryError) {
            // Not enough memory to copy the encoded frame
            if (!released) codec.releaseOutputBuffer(index, false)
            encoder.onHighBitrateOutOfMemoryError.invoke()
        }
    }


    override fun onInputBufferAvailable(codec: MediaCodec, index: Int) {
        Timber.d("onInputBufferAvailable! codec: $codec index: $index")
    }


    override fun onError(codec: MediaCodec, e: MediaCodec.CodecException) {
        Timber.d("Error while creating the encoder!!")
        Timber.e("Failed to create the encoder: Stacktrace: ${e.stackTraceToString()}")
    }
}
