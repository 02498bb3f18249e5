/*
 * Sets up an H.264 (video/avc) encoder that reads frames from a Surface and, through
 * CodecCallback, sends each encoded output buffer as a ByteBuffer into the given channel.
 * startEncoding works out a bitrate, builds a format with createFormat and frees any earlier codec
 * with releaseCodec. It then tries once with headers prepended to sync frames. If that attempt
 * throws, it releases the partial codec and tries again without that key. The codec field holds
 * the live encoder between configureAndStart and releaseCodec, and a failed second attempt is
 * reported through onEncoderCreationFailedError.
 */
package app.camera

import android.content.Context
import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaCodecList
import android.media.MediaFormat
import android.os.Build
import android.view.Surface
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.channels.Channel
import java.nio.ByteBuffer
import java.io.IOException
import timber.log.Timber

/**
 * The channel is handed to every CodecCallback this class creates, and
 * onHighBitrateOutOfMemoryError is public because CodecCallback invokes it when copying an output
 * buffer runs out of memory.
 */
class CameraEncoder(
    owner: LifecycleOwner,
    context: Context,
    private val channel: Channel<ByteBuffer>,
    private val onEncoderCreationFailedError: () -> Unit,
    val onHighBitrateOutOfMemoryError: () -> Unit,
) : DefaultLifecycleObserver {

    /**
     * Null until an attempt creates an encoder, and null again after releaseCodec or a failed
     * first attempt; configureAndStart dereferences it with !!, so it must be set before that
     * call.
     */
    private var codec: MediaCodec? = null

    @Throws(IOException::class)
    fun startEncoding(
        surface: Surface,
        width: Int,
        height: Int,
        framesPerSecond: Int,
        isHighPerformance: Boolean,
    ) {
        val outputChannel = channel

        val videoRes = "${width}x${height}"

        // Pixels per frame times a fixed 30 (not framesPerSecond) times a bits-per-pixel factor,
        // which is halved when isHighPerformance is true: 1920x1080 gives 2,073,600 * 30 * 0.07 =
        // 4,354,560 bits per second, logged below as about 4.15 Mbps (divided by 1024*1024), or
        // 8,709,120 with 0.14.
        var bitrateFlowMbps = (width * height
            * 30 * (if (isHighPerformance) .07f else .14f))

        Timber.d("Bits Per Pixel: $bitrateFlowMbps")
        val bitrate = bitrateFlowMbps
        Timber.d("Bitrate = : $bitrate")
        val bitrateInt = bitrate.toInt()
        val streamingInfo = """
            |Streaming resolution: $videoRes 
            |Bitrate: ${bitrateInt / (1024 * 1024f)} Mbps
            |Phone is not capable of high Bitrate? $isHighPerformance
        """.trimMargin()

        Timber.d(streamingInfo)

        val mediaFormat = CameraEncoder.createFormat(
            width,
            height,
            bitrateInt,
            framesPerSecond,
            true,
        )

        // Stops and frees any encoder left from an earlier call before the field is overwritten.
        releaseCodec()

        var format = mediaFormat
        try {
            // The lookup result only picks a branch: both branches create the encoder by MIME type
            // rather than by the returned name, so a null result still leads to the same creation
            // and configure steps.
            val codecInfo = MediaCodecList(MediaCodecList.ALL_CODECS)
                .findEncoderForFormat(format)
            if (codecInfo != null) {
                codec = try {
                    MediaCodec.createEncoderByType("video/avc")
                } catch (ex: NullPointerException) {
                    null
                }
                // A missing encoder is turned into an exception, so the catch below clears state
                // and the second attempt runs instead of reporting an error here.
                if (codec == null) {
                    Timber.d("Device not supported: no sufficient resources.")
                    throw NullPointerException()
                }
                Timber.d("StartCodecFirePoint: My guess is that it is called here and not the others 1")
                // Returning skips the second attempt; any exception from configure or start,
                // including MediaCodec.CodecException, lands in the catch below.
                configureAndStart(format, surface, outputChannel)
                return
            } else {
                Timber.d("StartCodecFirePoint: My guess is that we will never come here 1 $codecInfo -- videoRes=>$width x $height")
                codec = try {
                    MediaCodec.createEncoderByType("video/avc")
                } catch (ex: NullPointerException) {
                    null
                }
                if (codec == null) {
                    Timber.d("Device not supported: no sufficient resources.")
                    throw NullPointerException()
                }

                configureAndStart(format, surface, outputChannel)
                return
            }
        } catch (ex: Exception) {
            // Any failure above falls back to a format without prepended headers
            codec?.release()
            codec = null
        }

        // Second attempt: same size, bitrate and frame rate, but the prepend-header key is left
        // out of the format.
        format = createFormat(
            width,
            height,
            bitrateInt,
            framesPerSecond,
            false,
        )

        val codecInfo = MediaCodecList(MediaCodecList.ALL_CODECS)
            .findEncoderForFormat(format)
        if (codecInfo != null) {
            codec = try {
                MediaCodec.createEncoderByType("video/avc")
            } catch (ex: NullPointerException) {
                null
            }

            // On this attempt a missing encoder or a CodecException ends the call through
            // onEncoderCreationFailedError, while other exceptions, such as an IOException from
            // createEncoderByType, propagate to the caller.
            if (codec == null) {
                Timber.d("Device not supported: no sufficient resources.")
                onEncoderCreationFailedError.invoke()

                return
            }
            try {
                configureAndStart(format, surface, outputChannel)
            } catch (e: MediaCodec.CodecException) {
                Timber.d("Device not supported: no sufficient resources.")
                onEncoderCreationFailedError.invoke()
                return
            }
            Timber.d("Using encoder with headless sync frames.")
        } else {
            Timber.d("StartCodecFirePoint: I am expecting that we never come here 2")
            codec = try {
                MediaCodec.createEncoderByType("video/avc")
            } catch (ex: NullPointerException) {
                null
            }

            if (codec == null) {
                Timber.d("Device not supported: no sufficient resources.")
                onEncoderCreationFailedError.invoke()

                return
            }
            try {
                configureAndStart(format, surface, outputChannel)
            } catch (e: MediaCodec.CodecException) {
                Timber.d("Device not supported: no sufficient resources.")
                onEncoderCreationFailedError.invoke()

                return
            }
            Timber.d("Using encoder with headless sync frames.")
        }


    }

    /**
     * The order is required by MediaCodec: the callback must be set before configure for
     * asynchronous output, setInputSurface is only allowed between configure and start, and it
     * accepts only a persistent input surface.
     */
    fun configureAndStart(
        format: MediaFormat,
        surface: Surface,
        outputChannel: Channel<ByteBuffer>,
    ) {
        codec!!.setCallback(CodecCallback(outputChannel, this))
        codec!!.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
        codec!!.setInputSurface(surface)
        codec!!.start()
    }


    /**
     * Does nothing when no codec is held. An IllegalStateException from stop is logged, and in
     * that case the codec is still released and the field cleared.
     */
    fun releaseCodec() {
        try {
            codec?.apply {
                try {
                    this.stop()
                } finally {
                    this.release()
                }
            }
        } catch (ise: IllegalStateException) {
            Timber.d(
                "Error while stopping the encoder, " +
                        "this means that the encoder is already released" +
                        " and we are trying to stop it"
            )
        }
        codec = null
    }

    companion object {

        /**
         * Builds an H.264 format fed from a Surface, High profile at level 4, with variable
         * bitrate and one second between sync frames.
         */
        fun createFormat(
            width: Int,
            height: Int,
            bitrateInt: Int,
            framesPerSecond: Int,
            prependHeaderToSyncFrames: Boolean,
        ): MediaFormat {
            val mediaFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height)
            mediaFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 0)
            mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, bitrateInt)
            mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, framesPerSecond)
            mediaFormat.setInteger(
                MediaFormat.KEY_COLOR_FORMAT,
                MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface,
            )



            mediaFormat.setInteger(MediaFormat.KEY_PROFILE, MediaCodecInfo.CodecProfileLevel.AVCProfileHigh)
            mediaFormat.setInteger(MediaFormat.KEY_LEVEL, MediaCodecInfo.CodecProfileLevel.AVCLevel4)
            mediaFormat.setInteger(
                MediaFormat.KEY_BITRATE_MODE,
                MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_VBR,
            )

            // On API 24 the interval is stored as an integer and on every other level as a float;
            // both give one second.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
                mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1)
            } else {
                mediaFormat.setFloat(MediaFormat.KEY_I_FRAME_INTERVAL, 1f)
            }

            Timber.d("prependHeaderToSyncFrames $prependHeaderToSyncFrames")
            // The key exists only from API 29. Below that the two formats built by startEncoding
            // are identical, so there the second attempt repeats the first.
            if (
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&
                prependHeaderToSyncFrames
            ) {

                mediaFormat.setInteger(MediaFormat.KEY_PREPEND_HEADER_TO_SYNC_FRAMES, 1)
            }

            return mediaFormat
        }
    }
}
