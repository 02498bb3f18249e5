/*
 * Captures 16-bit mono PCM from an AudioSink and publishes it as timestamped AudioData on
 * audioDataSubject. start() chains three steps: a state check reported to sourceCallbacks, a
 * best-effort noise suppressor, then a loop that calls readAndEmit until stopped becomes true.
 * Presentation times come from the count of bytes emitted, so synthesized silence and real audio
 * share one timeline. audioRecorder and audioConfig are lateinit and must be set before start()
 * runs.
 */
package com.belrorix.camerakit.support.media.recording.internal

import android.media.AudioFormat
import android.media.AudioRecord
import android.media.audiofx.AudioEffect
import android.media.audiofx.NoiseSuppressor
import pools.ObjectPool
import java.nio.ByteBuffer
import java.util.concurrent.Callable
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.max
import kotlin.math.min

internal class AudioRecorderSource(
    frameKey: FrameKey,
    private val recorderClock: RecorderClock,
    private val recorderListener: RecorderListener,
    private val sourceCallbacks: SourceCallbacks,
    audioRecordingReporter: AudioRecordingReporter
) : AudioRecordingSource {

    private val logger: TraceLogger = TraceLogger(TAG, frameKey)
    private val stopped = AtomicBoolean(false)
    /**
     * readAndEmit allocates a fresh direct buffer whenever acquire yields null, and it recycles
     * any buffer it doesn't publish.
     */
    private val bufferPool = ObjectPool<PooledBuffer>(POOL_SIZE)
    private val audioDataSubject: StreamSubject<AudioData> = StreamSubject.create()

    /**
     * Each chunk is stamped with audioConfig.durationUs of this count before the chunk's own bytes
     * are added. While the count is zero, readAndEmit may read non-blocking.
     */
    private var bytesEmitted = 0
    /**
     * Reads are discarded until this is set, and the readAndEmit path that sets it also runs
     * silence compensation.
     */
    private var firstFrameReached = false
    private var silenceCompensated = false
    private var noiseSuppressorEnabled = false
    private var noiseSuppressor: NoiseSuppressor? = null

    lateinit var audioRecorder: AudioSink
    lateinit var audioConfig: AudioConfig

    fun compensateSilence(messageSize: Int) {
        Tracer.Log2.mark("AudioRecorderSource#compensateSilentAudioFrame")
        if (silenceCompensated) {
            logger.debug { "Attempting to compensate already compensated silence!?" }
            return
        }
        // This is set before the elapsed-time check, so compensation runs at most once even if
        // that check fails.
        silenceCompensated = true

        val elapsedMsBeforeStarting = recorderClock.elapsedSince(RecorderEvent.STARTED)
        if (elapsedMsBeforeStarting == -1L) {
            logger.debug { "Invalid audio duration before audio recording has started!" }
            return
        }

        val recordedBytes = millisToBytes(elapsedMsBeforeStarting)

        // The silence plus the triggering frame then add up to the elapsed time. For example, 500
        // ms is 44100 bytes, so a 2048-byte frame with nothing emitted yet leaves 42052 bytes.
        // These go out as twenty 2048-byte chunks and one of 1092. A result of zero or less sends
        // nothing.
        var bytesToCompensate = recordedBytes - messageSize - bytesEmitted
        recorderClock.stats.compensatedSilenceMs =
            TimeUnit.MICROSECONDS.toMillis(audioConfig.durationUs(bytesToCompensate))

        logger.debug(
            CompensateAudioFrameMessage(
                elapsedMsBeforeStarting,
                recordedBytes,
                messageSize,
                this,
                bytesToCompensate
            )
        )

        // One zero-filled buffer backs every silent chunk; only the length and timestamp differ
        // between them.
        val buffer = ByteBuffer.allocateDirect(MEDIACODEC_MAX_AUDIO_FRAME_SIZE)

        val silentBuffer = UnpooledBuffer(
            buffer
        )

        while (bytesToCompensate > 0) {
            val bytes = min(bytesToCompensate, MEDIACODEC_MAX_AUDIO_FRAME_SIZE)
            val presentationTimeUs = audioConfig.durationUs(bytesEmitted)
            val audioData =
                AudioData(silentBuffer, bytes, presentationTimeUs)
            audioDataSubject.onNext(audioData)
            bytesEmitted += bytes
            bytesToCompensate -= bytes
        }
    }

    /**
     * Yields true only if a suppressor was created for the sink's session and is either already
     * enabled or enables with SUCCESS. An unavailable effect, a null from create or an
     * IllegalStateException is logged and yields false.
     */
    override fun enableNoiseSuppressorAsync(): SingleTask<Boolean> {
        return SingleTask.fromCallable(Callable {
            var isSucceeded = false
            if (!NoiseSuppressor.isAvailable()) {
                logger.debug(NoiseSuppressorMissingMessage)
            } else {
                NoiseSuppressor.create(audioRecorder.audioSessionId())?.let {
                    noiseSuppressor = it
                    try {
                        isSucceeded = it.enabled || it.setEnabled(true) == AudioEffect.SUCCESS
                        logger.debug(NoiseSuppressorEnabledMessage(isSucceeded))
                    } catch (e: IllegalStateException) {
                        logger.debug(NoiseSuppressorEnableFailedMessage)
                    }
                    Unit
                } ?: logger.debug(NoiseSuppressorCreateFailedMessage)
            }
            isSucceeded
        })
    }

    /**
     * The steps run in order, so reading begins only after the suppressor attempt, whatever value
     * it yields.
     */
    override fun start(): LifecycleCompletable {
        logger.debug(StartMessage)
        return ActionCompletable(Runnable {
            logger.debug(AudioRecordingStartingMessage)

            val audioRecord = audioRecorder

            val bufferSize = computeBufferSize()
            logger.debug(AudioRecordingInitializedMessage(bufferSize))
            // A buffered sink already holds bufferSize bytes. The timeline therefore starts at
            // that offset, every read blocks, and the first-frame gate and silence compensation
            // are skipped.
            if (audioRecord.isBuffered()) {
                logger.debug(AudioRecordingBufferedMessage)
                bytesEmitted = bufferSize
                firstFrameReached = true
            }

            // Any state other than STATE_INITIALIZED goes to sourceCallbacks as a
            // RecordingException instead of being thrown.
            if (audioRecord.state() == AudioRecord.STATE_INITIALIZED) {
                logger.debug(AudioRecordingStartedMessage)
                sourceCallbacks.onStarted()
            } else {
                sourceCallbacks.invoke(RecordingException(AudioRecordingStartFailedMessage))
            }
        })
            .andThen { observer ->
                enableNoiseSuppressorAsync().ignoreElement().subscribe(observer)
            }
            .andThen(ActionCompletable(Runnable {
                while (!stopped.get()) {
                    readAndEmit()
                }
            }))
            .doOnLifecycle(
                audioDataSubject::onError,
                FunctionUtils.EMPTY_ACTION,
                FunctionUtils.EMPTY_ACTION,
                FunctionUtils.EMPTY_ACTION
            )
    }

    private fun readAndEmit() {
        // Only a non-blocking first read needs actual data before it counts as the first frame.
        var shouldCompensate = false
        val pooledBuffer = bufferPool.acquire()
            ?: PooledBuffer(this, ByteBuffer.allocateDirect(MEDIACODEC_MAX_AUDIO_FRAME_SIZE))
        // Before anything is emitted, a non-blocking read is used when supported, so a zero-byte
        // result just sends the loop round again.
        val bytesRead = if (bytesEmitted == 0) {
            if (audioRecorder.isNonBlockingReadSupported()) {
                shouldCompensate = true
                audioRecorder.readNonBlocking(pooledBuffer.buffer, pooledBuffer.buffer.remaining())
            } else {
                audioRecorder.readBlocking(pooledBuffer.buffer, pooledBuffer.buffer.remaining())
            }
        } else {
            audioRecorder.readBlocking(pooledBuffer.buffer, pooledBuffer.buffer.remaining())
        }
        // The two known error codes and any other negative count all throw RecordingException.
        when (bytesRead) {
            AudioRecord.ERROR_BAD_VALUE -> throw RecordingException(
                "ERROR_BAD_VALUE. the parameters don't resolve to valid data and indexes"
            )
            AudioRecord.ERROR_INVALID_OPERATION -> throw RecordingException(
                "ERROR_INVALID_OPERATION. the object wasn't properly initialized. firstFrameReached: " +
                    "$firstFrameReached, state: ${audioRecorder.state()}"
            )
            else -> {
                if (bytesRead < 0) {
                    throw RecordingException("unknown exception in AudioRecorder, bytesRead: $bytesRead")
                } else {
                    // A blocking first read counts even at 0 bytes, but a non-blocking one needs
                    // data. For example, a non-blocking read of 1764 bytes records the start
                    // delay, emits the silence, then emits those 1764 bytes after it.
                    if (!firstFrameReached && (!shouldCompensate || bytesRead > 0)) {
                        val duration = recorderClock.estimateStartDelay(audioRecorder, audioConfig)
                        firstFrameReached = true
                        compensateSilence(bytesRead)
                        if (duration != null) {
                            recorderClock.stats.startDelay = duration.toLong()
                        }

                        logger.debug(FirstAudioFrameGottenMessage(bytesRead, this))
                    }

                    if (bytesRead > 0 && firstFrameReached) {
                        val presentationTimeUs = audioConfig.durationUs(bytesEmitted)
                        val audioData =
                            AudioData(pooledBuffer, bytesRead, presentationTimeUs)
                        audioDataSubject.onNext(audioData)
                        bytesEmitted += bytesRead
                    } else {
                        pooledBuffer.recycle()
                        if (!firstFrameReached && bytesRead > 0) {
                            logger.debug(FirstAudioFrameWaitingMessage(bytesRead, this))
                        }
                    }
                }
            }
        }
    }

    /**
     * 100 ms is 8820 bytes, which wins whenever the platform minimum is smaller or is a negative
     * error code.
     */
    private fun computeBufferSize(): Int {
        val minBufferSize = AudioRecord.getMinBufferSize(
            AUDIO_FORMAT_COMPLIANT_SAMPLE_RATE, AUDIO_FORMAT_COMPLIANT_CHANNEL_COUNT,
            AUDIO_FORMAT_COMPLIANT_ENCODING
        )
        val initialBufferSize = millisToBytes(BUFFER_MILLIS)
        logger.debug(BufferSizeMessage(minBufferSize, initialBufferSize))
        return max(minBufferSize, initialBufferSize)
    }

    /**
     * Multiplies before dividing to avoid rounding inaccuracies; an odd result is rounded up
     * to a whole 16-bit sample.
     */
    private fun millisToBytes(millis: Long): Int {
        // Two bytes per mono 16-bit sample. For example, 5 ms gives 441000 / 1000 = 441, which is
        // rounded up to 442.
        val result = (AUDIO_FORMAT_COMPLIANT_SAMPLE_RATE * millis * 2) / 1000L
        val value = result.toInt()
        return if (value and 1 == 1) value + 1 else value
    }

    companion object {
        private const val POOL_SIZE = 20
        private const val BUFFER_MILLIS = 100L
        /**
         * Sets the capacity of each buffer allocated in this class and the size of the largest
         * silent chunk.
         */
        private const val MEDIACODEC_MAX_AUDIO_FRAME_SIZE = 2048
        private const val AUDIO_FORMAT_COMPLIANT_SAMPLE_RATE = 44100
        private const val AUDIO_FORMAT_COMPLIANT_CHANNEL_COUNT = AudioFormat.CHANNEL_IN_MONO
        private const val AUDIO_FORMAT_COMPLIANT_ENCODING = AudioFormat.ENCODING_PCM_16BIT
        private const val TAG = "AudioRecorderSource"
    }
}
