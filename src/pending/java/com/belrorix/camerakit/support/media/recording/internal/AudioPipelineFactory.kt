/*
 * A static entry point that assembles an AudioEncoder from a recording source, an async audio
 * encoder, the source-to-encoder and encoder-to-muxer bridges, an event observer, a handler, an
 * audio config and the transaction.
 */
package com.belrorix.camerakit.support.media.recording.internal

import android.os.Handler

object AudioPipelineFactory {

    @JvmStatic
    fun createAudioPipeline(
        audioRecordingSource: AudioRecordingSource,
        audioEncoder: AsyncAudioEncoder,
        sourceToEncoderBridge: AudioFrameBridge,
        encoderToMuxerBridge: TrackWriter,
        onEventObserver: AsyncFlow,
        asyncAudioEncoderHandler: Handler,
        audioConfig: AudioConfig,
        enableAudioProcessing: Boolean,
        mediaTransaction: FrameKey
    ): AudioEncoder =
        AudioEncoder(
            audioRecordingSource,
            audioEncoder,
            sourceToEncoderBridge,
            encoderToMuxerBridge,
            onEventObserver,
            asyncAudioEncoderHandler,
            audioConfig,
            enableAudioProcessing,
            mediaTransaction
        )
}
