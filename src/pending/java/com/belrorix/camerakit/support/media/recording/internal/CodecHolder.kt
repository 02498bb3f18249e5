package com.belrorix.camerakit.support.media.recording.internal

import android.media.MediaCodec
import android.media.MediaFormat
import android.os.Handler
import java.util.concurrent.atomic.AtomicBoolean

/**
 * A helper holder for a single [MediaCodec] instance running in asynchronous mode using
 * [MediaCodec.Callback].
 */
internal abstract class CodecHolder(
    val mediaTransaction: FrameKey,
    val encoderConfiguration: EncoderConfiguration,

    /**
     * The handler to use for dispatching [MediaCodec.Callback] methods.
     */
    val handler: Handler,

    val outputTimestampModifier: (Long, Boolean) -> Long = DefaultTimestampModifier
) : EncoderIdentity, OutputCallbackProvider {

    /**
     * Supplied by subclasses; setup, drain and end-of-stream signalling all go through it.
     */
    abstract val codec: MediaCodecWrapper

    var encoderState: CodecLease? = null

    val codecController by lazy(LoggerFactory(this))

    val bufferPoolLazy = lazy(ThreadLocalValueGetter)

    var accepting = true

    val eventLazy = lazy(EncoderStateFactory)

    override val outputCallback: OutputCallback by lazy(SourceStateFactory)

    val stateLazy = lazy(StateInitializer)

    var started = false

    /**
     * Output format of the codec, cleared on setup.
     */
    var outputFormat: MediaFormat? = null

    /**
     * Timestamp of the last key frame.
     */
    var lastKeyFrameTimeUs: Long = 0L

    var outputCount: Int = 0

    var inputCount = 0

    var errorCount = 0

    private val pendingOutputs = mutableListOf<Any>()
    /**
     * Holds at most 5 recent outputs, which the end-of-stream timeout error reports.
     */
    private val outputQueue = BoundedQueue<Any>(5)

    /**
     * Stays -1 until an output arrives; every setup resets it to -1.
     */
    var lastOutputTimeUs = -1L

    val released = AtomicBoolean(false)

    /**
     * Releases resources owned by this helper.
     */
    fun release() {
        Tracer.Log2.trace("AsyncEncoder#release")

        // Every step runs even if an earlier one throws; once all have run, only the first
        // exception is rethrown.
        val errors = arrayOf(
            FlushPendingFramesAction(this),
            LeaseCodecAction(this),
            StopAsyncAction(this),
            ComponentFinishAction(this),
            CompleteAction(this)
        ).fold<() -> Unit, Exception?>(null) { e: Exception?, r ->
            try {
                r()
                e
            } catch (e2: Exception) {
                // Keeps the first failure and discards the later ones.
                e ?: e2
            }
        }
        errors?.let { throw it }
    }

    /**
     * Signals the corresponding [MediaCodec] to stop encoding.
     *
     * @param async whether to report an error if the encoder has not completed [EOS_TIMEOUT_MS] after this call.
     * @throws CodecException if this action fails.
     */
    @Throws(CodecException::class)
    fun signalEndOfInputStream(async: Boolean) {
        // If this throws, no timeout is posted.
        codec.signalEndOfStream()
        // Posted on the callback handler, so the check runs in sequence with codec callbacks.
        handler.postDelayed({ onEndOfStreamTimeout(async, this) }, EOS_TIMEOUT_MS)
    }

    companion object {

        /**
         * Five seconds between the end-of-stream signal and the completion check.
         */
        private const val EOS_TIMEOUT_MS: Long = 5_000

        fun hasCodecConfigFlag(codecHolder: CodecHolder, it: Int): Boolean {
            // Nonzero when the flags mark codec config data, e.g. flags 2.
            return it and MediaCodec.BUFFER_FLAG_CODEC_CONFIG != 0
        }

        fun hasKeyFrameFlag(codecHolder: CodecHolder, it: Int): Boolean {
            // Nonzero when the flags mark a key frame, e.g. flags 1.
            return it and MediaCodec.BUFFER_FLAG_KEY_FRAME != 0
        }

        /**
         * Runs [EOS_TIMEOUT_MS] after [CodecHolder.signalEndOfInputStream]; when [async] is set, reports an
         * error unless the encoder has completed without one.
         */
        fun onEndOfStreamTimeout(async: Boolean, holder: CodecHolder) {
            // When async is false, the timeout does nothing.
            if (async) {
                val errors = holder.outputCallback
                // Nothing is reported if the encoder finished without an error.
                if (errors.done && errors.error == null) {
                    // Encoder was indeed completed; nothing to see here.
                    return
                }

                val errors2 = holder.outputCallback
                errors2.onError(
                    IllegalBufferException(
                        buildString {
                            append("Encoder is not completed after receiving EOS signal!")
                            append(" lastKeyFrameTimeUs=").append(holder.lastKeyFrameTimeUs)
                            append(", recent ")
                            val size = synchronized(holder.outputQueue) {
                                holder.outputQueue.queue.size
                            }
                            append(size)
                            append(" outputs=").append(holder.outputQueue)
                        }
                    )
                )
                holder.outputCallback.onComplete()
            }
        }
    }
}
