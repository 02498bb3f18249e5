/*
 * An audio encoder built on CodecHolder whose codec is created on first access by
 * AudioCodecProvider, which is given this encoder.
 */
package com.belrorix.camerakit.support.media.recording.internal

import android.os.Handler

internal class AsyncAudioEncoder(
    mediaTransaction: FrameKey,
    encoderConfiguration: EncoderConfiguration,
    handler: Handler,
    private val recordAudio: Boolean
) : CodecHolder(mediaTransaction, encoderConfiguration, handler) {

    /**
     * Exposes the constructor's transaction as a public property.
     */
    val transaction: FrameKey = mediaTransaction

    private val looperThread: Feature =
        FeatureFactory.create("AsyncAudioEncoder")

    /**
     * Nothing is built until codec is first read, so construction stays cheap.
     */
    override val codec: MediaCodecWrapper by lazy(AudioCodecProvider(this))

    override val name: String
        get() = "AsyncAudioEncoder"
}
