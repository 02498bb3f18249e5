/*
 * Handles one signal from an encoder's async output flow for a single track. Encoded samples are
 * written to the muxer after waiting on its write condition, and then the codec buffer is
 * released. Format changes register a missing track. Each handled signal is then counted and
 * re-emitted on the frame queue, except an element whose output buffer is missing.
 */
package com.belrorix.camerakit.support.media.recording.internal

import android.media.MediaCodec
import android.os.SystemClock
import java.nio.ByteBuffer

internal class TrackSampleWriter(
    private val message: AsyncSignal,
    private val writer: TrackEncodingPipeline
) : () -> Unit {
    override fun invoke() {
        if (message is AsyncElementSignal<*>) {
            val frameData = message.element as OutputBufferInfo
            val codecHolder = frameData.codecHolder
            val index = frameData.index
            val bufferInfo = frameData.info

            // A negative checked index yields null, and a codec failure is wrapped with the
            // get-output-buffer operation.
            val byteBuffer: ByteBuffer? = try {
                val resolvedIndex = codecHolder.checkedIndex(index)
                if (resolvedIndex < 0) null else codecHolder.codecAdapter.getOutputBuffer(resolvedIndex)
            } catch (e: Exception) {
                throw codecHolder.createException(CodecOperation.CODEC_GET_OUTPUT_BUFFER, e.message, e)
            }

            // Without an output buffer the signal is neither released nor forwarded.
            if (byteBuffer != null) {
                val startedAtMs = SystemClock.elapsedRealtime()
                // Empty samples skip the muxer but still have their buffer released and are
                // forwarded.
                if (bufferInfo.size != 0) {
                    val muxer = writer.trackEngine.value as Muxer
                    val track = writer.trackType
                    val buffer = frameData.info
                    // Waits at most 10000 ms for the muxer to allow writes, and otherwise fails
                    // with the muxer's details.
                    if (!muxer.writeCondition.block(10000L)) {
                        throw MuxerWriteException("The write condition is not opened while trying to write sample data to track: " + track + ", details: " + muxer.details())
                    }
                    // Holding the muxer lock keeps the state check and the write together. Outside
                    // the started state the sample is only logged, so it is dropped.
                    synchronized(muxer) {
                        val state = muxer.state
                        if (state != MuxerState.STARTED) {
                            muxer.logger.log("Muxer not in started state during writing %s", state)
                        } else if ((bufferInfo.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                            muxer.writeCodecConfig(track, byteBuffer, bufferInfo)
                        } else {
                            muxer.prepareSample(track, buffer)
                            muxer.writeSampleData(track, byteBuffer, bufferInfo)
                        }
                        Unit
                    }
                }

                // Per-write durations in milliseconds are collected only when enabled.
                if (writer.enabled) {
                    val endedAtMs = SystemClock.elapsedRealtime()
                    val logs = writer.timeoutTracker.value as LongArrayList
                    logs.add(endedAtMs - startedAtMs)
                }

                // The buffer is released before re-emitting so the codec can reuse the slot.
                codecHolder.releaseOutputBuffer(index)
                writer.totalBytesSent++
                writer.frameQueue.emit(message)
            }
        } else if (message is FormatChangeSignal) {
            // The track is added only if the muxer lacks one of this type, for example a VIDEO
            // writer whose muxer has no video track. The check reads muxerProvider, while the add
            // goes through trackEngine.
            if (!((writer.trackType != TrackType.VIDEO || (writer.muxerProvider.get() as Muxer).hasVideoTrack()) &&
                (writer.trackType != TrackType.AUDIO || (writer.muxerProvider.get() as Muxer).hasAudioTrack()))
            ) {
                val muxer = writer.trackEngine.value as Muxer
                muxer.addTrack(message.format)
                // Any track type other than video marks the audio format as added.
                if (writer.trackType == TrackType.VIDEO) {
                    writer.videoFormatAdded = true
                } else {
                    writer.audioFormatAdded = true
                }
            }

            // The counter rises by one per signal, not per byte.
            writer.totalBytesSent++
            writer.frameQueue.emit(message)
        } else {
            writer.totalBytesSent++
            writer.frameQueue.emit(message)
        }
    }
}
