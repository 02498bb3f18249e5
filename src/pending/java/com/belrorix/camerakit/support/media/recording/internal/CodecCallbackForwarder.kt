/*
 * Adapts MediaCodec's asynchronous callback to a listener. Each of the four callbacks is passed
 * straight to the listener with the same codec and arguments. It adds no state or threading of its
 * own, so listener methods run on whatever thread the codec delivers callbacks on.
 */
package com.belrorix.camerakit.support.media.recording.internal

import android.media.MediaCodec
import android.media.MediaFormat

class CodecCallbackForwarder(
    listener: EncoderCodecListener
) : MediaCodec.Callback() {

    /**
     * Held as a CodecEventListener, so the constructor's EncoderCodecListener must be assignable
     * to that type; every override below calls through this field.
     */
    private val listener: CodecEventListener = listener

    override fun onError(codec: MediaCodec, e: MediaCodec.CodecException) {
        listener.onError(codec, e)
    }

    override fun onInputBufferAvailable(codec: MediaCodec, index: Int) {
        listener.onInputBufferAvailable(codec, index)
    }

    override fun onOutputBufferAvailable(codec: MediaCodec, index: Int, info: MediaCodec.BufferInfo) {
        listener.onOutputBufferAvailable(codec, index, info)
    }

    override fun onOutputFormatChanged(codec: MediaCodec, format: MediaFormat) {
        listener.onOutputFormatChanged(codec, format)
    }

}
