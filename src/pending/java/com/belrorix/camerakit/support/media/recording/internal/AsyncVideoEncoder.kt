/*
 * A video encoder built on BaseAsyncEncoder that creates its platform codec lazily and can hand
 * out an input surface for frames. The first codecWrapper() call runs createCodec. That method
 * checks the format, builds a resource request for the frame size, records a granted lease, and
 * wraps a MediaCodec chosen from the encoder configuration. prepareInputSurface depends on that
 * codec and caches the surface it gets in lastSurface.
 */
package com.belrorix.camerakit.support.media.recording.internal

import android.media.MediaFormat
import android.os.Handler
import android.view.Surface

internal class AsyncVideoEncoder(
    private val mediaTransaction: FrameKey,
    encoderConfiguration: EncoderConfiguration,
    codecHandler: Handler,
    private val preferHardware: Boolean,
    outputTimestampModifier: TimestampModifier,
) : BaseAsyncEncoder(
    mediaTransaction,
    encoderConfiguration,
    codecHandler,
    outputTimestampModifier
) {

    var lastSurface: EncoderSurface? = null
    private val providedSurface: Surface? = null
    private val callsite: Callsite

    /**
     * Registers one callsite with Callsites and keeps a second one, created with the same name,
     * for the resource request in createCodec.
     */
    init {
        val factory = CallsiteRegistry.factory
        Callsites.register(factory.createCallsite("AsyncVideoEncoder"))
        callsite = factory.createCallsite("AsyncVideoEncoder")
    }

    /**
     * Uses lazy with its default synchronization, so createCodec runs once, on the first
     * codecWrapper() call, and every later call returns the same wrapper.
     */
    private val codec: Lazy<MediaCodecWrapper> = lazy { createCodec() }

    fun prepareInputSurface(): CompletableTask = CompletableFactory.fromAction {
        Tracer.trace("AsyncVideoEncoder#createInputSurface")
        // Only the first successful run creates a surface; while lastSurface is set, later runs do
        // nothing. If creation throws, lastSurface stays null and a later run tries again.
        if (lastSurface == null) {
            val s: Surface
            val shouldDel: Boolean
            // The second ReleasableSurface argument is false for a supplied surface and true for
            // one the codec created itself.
            if (providedSurface != null) {
                codecWrapper().codec.setInputSurface(providedSurface)
                s = requireNotNull(providedSurface)
                shouldDel = false
            } else {
                val wrapper = codecWrapper()
                wrapper.logger.debug("touching codec at createInputSurface")
                try {
                    s = wrapper.codec.createInputSurface()
                    shouldDel = true
                } catch (exception: Exception) {
                    // Any failure from createInputSurface is rethrown as the wrapper's
                    // CODEC_OTHER_OPERATIONS error, keeping the message and the cause.
                    throw wrapper.wrapError(CodecErrorType.CODEC_OTHER_OPERATIONS, exception.message, exception)
                }
            }
            lastSurface = ReleasableSurface(s, shouldDel)
        }
    }

    override fun getName(): String = "AsyncVideoEncoder"

    override fun codecWrapper(): MediaCodecWrapper = codec.value

    private fun createCodec(): MediaCodecWrapper {
        Tracer.trace("AsyncVideoEncoder#createCodec")
        val mediaFormat: MediaFormat = encoderConfiguration.mediaFormat
        // Throws IllegalStateException before any lease or codec exists. Passing this check also
        // ensures the width and height keys read below are present.
        check(mediaFormat.isValidVideoFormat()) {
            "Invalid video format: $mediaFormat"
        }

        // Any tag outside the four listed modes yields UNKNOWN.
        val usageType = when (mediaTransaction.tag) {
            CodecMode.RECORD -> UsageType.RECORDING
            CodecMode.TRANSCODE -> UsageType.TRANSCODING
            CodecMode.PLAYBACK -> UsageType.PLAYING
            CodecMode.THUMBNAIL -> UsageType.THUMBNAIL_GENERATION
            else -> UsageType.UNKNOWN
        }

        val engine: CodecLeasingEngine = codecLeasingEngine
        val resourceRequest = ResourceRequest(
            usageType,
            callsite,
            listOf(
                ResourceProfile(
                    codecType = ResourceCodecType.VIDEO_ENCODER,
                    width = mediaFormat.getInteger("width"),
                    height = mediaFormat.getInteger("height")
                )
            ),
            LeaseDefaults.policy()
        )
        // The lease is marked GRANTED, that event is added to its history, and the lease is stored
        // in lease, all before the platform codec is created.
        val codecLease = CodecLease(resourceRequest)
        val leaseStatus = LeaseStatus.GRANTED
        codecLease.status = leaseStatus
        codecLease.events.add(LeaseEvent(codecLease, leaseStatus))
        lease = codecLease

        val androidCodec = MediaCodecFactory.createCodecByConfiguration(encoderConfiguration)
        // With preferHardware the platform codec is wrapped in LockedMediaCodec2, otherwise in
        // LockedMediaCodec.
        return MediaCodecWrapper(
            mediaTransaction,
            if (preferHardware) LockedMediaCodec2(androidCodec) else LockedMediaCodec(androidCodec),
            CodecType.ENCODER,
            MediaFormatSpec(mediaFormat),
            0
        )
    }

    private fun MediaFormat.isValidVideoFormat(): Boolean {
        val mediaMime = getString("mime")
        // Elvis binds tighter than &&, so a missing mime gives false. For example, mime video/avc
        // with width and height keys passes, and audio/mp4a-latm fails.
        return mediaMime?.startsWith("video/") ?: false && containsKey("width") && containsKey("height")
    }
}
