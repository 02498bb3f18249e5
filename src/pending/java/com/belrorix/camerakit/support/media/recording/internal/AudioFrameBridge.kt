package com.belrorix.camerakit.support.media.recording.internal

import android.media.MediaCodec

/**
 * Passes recorded audio data from [source] to [encoder].
 *
 * @property source An [AudioRecordingSource] which provides recorded audio data.
 * @property encoder An [AsyncAudioEncoder] into which the audio recording data is queued.
 * @property encoderThreadScheduler The scheduler on which the recorded audio data is observed.
 * @property audioConfig An [AudioConfig]
 */
internal class AudioFrameBridge(
    private val source: AudioRecordingSource,
    private val encoder: AsyncAudioEncoder,
    private val encoderThreadScheduler: Scheduler,
    private val audioRecordingSink: AudioProcessor2?,
    private val audioConfig: AudioConfig,
    mediaTransaction: FrameKey
) {

    private val amplitudeTracker: FrameSink = FrameSinkImpl

    private val logger: Logger2 = Logger2("AudioRecordingSourceToEncoderBridge", mediaTransaction)
    private val pendingInputs = PendingInputQueue()
    private var active = true

    /**
     * Merges two streams: recorded chunks handled on the encoder scheduler, and encoder
     * input-ready events turned into queue actions. The result completes only after both complete.
     * End of stream is queued once the recorded data ends.
     */
    fun run(): MergeCompletable {

        return (source as AudioRecorderSource)
            .audioDataSubject
            .observeOn(encoderThreadScheduler)
            .flatMapCompletable(BridgeMapper(this))
            .doOnComplete { queueNextInput(this) }
            .mergeWith(
                encoder.onInputReadyObservable
                    .filterValues()
                    .mapToElement()
                    .flatMapCompletable(CodecInputMapper(this))
            )
    }

    private companion object {

        // Queues an empty input buffer flagged as the end of the stream.
        fun queueNextInput(bridge: AudioFrameBridge) {
            val pending = bridge.pendingInputs
            // Acquiring before removing keeps remove() from failing on an empty queue; this blocks
            // until an input buffer is pending.
            pending.semaphore.acquire()
            val input = pending.queue.remove() as PendingInputBuffer
            // Size 0 with the end-of-stream flag tells the codec that no more input follows.
            input.codec.queueInputBuffer(input.index, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
        }
    }
}
