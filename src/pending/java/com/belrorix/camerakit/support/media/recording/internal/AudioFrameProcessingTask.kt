/*
 * Moves one captured PCM chunk into the audio encoder's input buffers. On the first pass it
 * connects the recorder to its audio processor. It then copies the bytes out and hands them to the
 * recorder's consumer. Next it spreads them across encoder input slots taken from the bridge's
 * pending-input queue, which a semaphore counts. Finally it feeds the amplitude tracker and
 * releases the source buffer.
 */
package com.belrorix.camerakit.support.media.recording.internal

import com.belrorix.camerakit.AudioProcessors
import java.nio.ByteBuffer

internal class AudioFrameProcessingTask(
    private val bridge: AudioRecordingSourceToEncoderBridge,
    private val source: AudioData
) : () -> Unit {
    override fun invoke() {
        // One-time setup: connect the recorder's input to its audio processor.
        if (bridge.active) {
            Tracer.Log2.trace("AudioRecordingSourceToEncoderBridge#setupAudioFrameProcessingPass")
            // The flag is cleared before connecting, so this setup runs once even if connectInput
            // throws.
            bridge.active = false
            bridge.output?.apply {
                val recorder = this as AudioRecorder
                // The returned handle is kept on the recorder, and the input is declared as mono
                // with two bytes per sample.
                recorder.resource = recorder.audioProcessor.connectInput(
                    AudioProcessorInput(AudioFormatInfo(channelCount = 1, encodingBytes = 2), recorder)
                )
            }
        }

        var bytesRemaining = source.size
        if (bytesRemaining > 0) {
            // The bytes are copied out so the same data can go both to the consumer and to the
            // encoder.
            val bytes = ByteArray(bytesRemaining)
            source.pcmBuffer.buffer().get(bytes)
            val timestampsUs = source.presentationTimeUs
            val flags = source.flags

            // The frame count assumes two bytes per sample, so 4096 bytes give 2048 frames.
            bridge.output?.let {
                (it as AudioRecorder).consumer.accept(
                    AudioProcessors.inputFrameFrom(bytes, bytesRemaining / 2)
                )
            }

            val pendingInputs = bridge.pendingInputs
            // A chunk larger than one input buffer is split across several. For example, 4096
            // bytes into buffers with 3000 bytes free go as 3000 then 1096, each queued with the
            // same timestamp and flags.
            while (bytesRemaining > 0) {
                /*
                  Blocks until the encoder has handed over an input buffer, so the stream is
                  back-pressured when the encoder cannot keep up.
                 */
                pendingInputs.semaphore.acquire()
                val pendingInput = pendingInputs.queue.remove()
                val codecHolder = pendingInput.codec
                val bufferIndex = pendingInput.index
                val byteBuffer: ByteBuffer? = try {
                    val resolvedIndex = codecHolder.checkedIndex(bufferIndex)
                    if (resolvedIndex < 0) null else codecHolder.codecAdapter.getInputBuffer(resolvedIndex)
                } catch (e: Exception) {
                    // On failure the slot is put back and its permit returned, so a later pass can
                    // still use it. The PCM buffer is released before the error propagates.
                    source.pcmBuffer.release()
                    pendingInputs.queue.add(pendingInput)
                    pendingInputs.semaphore.release()
                    throw codecHolder.createException(CodecOperation.CODEC_GET_INPUT_BUFFER, e.message, e)
                }
                if (byteBuffer == null) {
                    source.pcmBuffer.release()
                    pendingInputs.queue.add(pendingInput)
                    pendingInputs.semaphore.release()
                    throw EncodingException("Null input buffer")
                }
                val byteCount = minOf(bytesRemaining, byteBuffer.remaining())
                byteBuffer.apply {
                    // Writing from position 0 overwrites earlier content, and the offset
                    // bytes.size - bytesRemaining resumes where the last chunk stopped.
                    position(0)
                    put(bytes, bytes.size - bytesRemaining, byteCount)
                }
                // The original index, not the checked one, is passed back to the codec holder.
                codecHolder.queueInputBuffer(bufferIndex, byteCount, timestampsUs, flags)
                bytesRemaining -= byteCount
            }

            bridge.amplitudeTracker.onAudioBuffer(source.pcmBuffer.buffer(), source.size)
        }
        // This runs on every normal exit, including an empty chunk; the error paths release the
        // buffer themselves before throwing.
        source.pcmBuffer.release()
    }
}
