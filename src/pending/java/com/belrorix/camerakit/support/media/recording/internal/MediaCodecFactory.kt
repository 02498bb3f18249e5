/*
 * Creates a platform MediaCodec encoder from an EncoderConfiguration. The codec name comes from a
 * fixed software encoder when useSoftwareCodec is set, and from preferredCodec otherwise. With no
 * name, the device codec list is searched for the first encoder that supports the track's mime
 * type. Named paths go through createCodecOrThrow, and a search that finds nothing throws
 * CodecFailureException.
 */
package com.belrorix.camerakit.support.media.recording.internal

import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaCodecList

object MediaCodecFactory {
    /**
     * Create a Codec using the associated [EncoderConfiguration]
     */
    fun createCodecByConfiguration(configuration: EncoderConfiguration): MediaCodec {
        Tracer.mark("MimeTools#createCodecByEncoderConfiguration")
        return createCodec(configuration)
    }

    /**
     * Create a Codec using the specified [EncoderConfiguration]
     */
    private fun createCodec(configuration: EncoderConfiguration): MediaCodec {
        // determine codec name to use
        val codecDescriptor = when {
            configuration.useSoftwareCodec -> {
                if (configuration.trackFormat.isVideo()) {
                    if (MediaType.AUDIO == MediaType.VIDEO) {
                        CodecDescriptor(MediaType.VIDEO, "OMX.google.aac.encoder")
                    } else {
                        CodecDescriptor(MediaType.VIDEO, "OMX.google.h264.encoder")
                    }
                } else {
                    // Non-video tracks get the software AAC encoder name.
                    CodecDescriptor(MediaType.AUDIO, "OMX.google.aac.encoder")
                }
            }
            else -> configuration.preferredCodec
        }

        // Use the specified codec name, if any
        codecDescriptor?.codecName?.let {
            return createCodecOrThrow(it)
        }

        // check list of MediaFormat capable encoders
        val type = configuration.trackFormat.mimeType()
        var codecInfo: MediaCodecInfo? = null
        val numCodecs = MediaCodecList.getCodecCount()
        // Scans in MediaCodecList order and keeps the first encoder whose types include the mime,
        // skipping decoders. For example, for video/avc an encoder listing VIDEO/AVC matches.
        for (i in 0 until numCodecs) {
            val encoderInfo = MediaCodecList.getCodecInfoAt(i)
            if (!encoderInfo.isEncoder) {
                continue
            }

            val types = encoderInfo.supportedTypes
            for (j in types.indices) {
                if (types[j].equals(type, ignoreCase = true)) {
                    codecInfo = encoderInfo
                    break
                }
            }

            // The inner break only leaves the type loop; this one stops the scan after a match.
            if (codecInfo != null) {
                break
            }
        }

        val codecName = codecInfo?.name
        // Reached when no encoder on the device supports the mime type.
        if (codecName == null) {
            throw CodecFailureException(CodecType.ENCODER, "No codec name was found")
        }
        return createCodecOrThrow(codecName)
    }

    @JvmStatic
    @Throws(CodecFailureException::class)
    fun createCodecOrThrow(name: String): MediaCodec =
        SafeExecutor.execute { createCodecByName(name) } as MediaCodec

    /**
     * Create a codec with the given codec name.
     *
     * @param name addresses a specific media component
     * @throws CodecFailureException if the codec cannot be created.
     */
    @JvmStatic
    @Throws(CodecFailureException::class)
    fun createCodecByName(name: String): MediaCodec {
        return try {
            // A null result becomes a NullPointerException, so the catch below reports it the same
            // way as any creation failure.
            MediaCodec.createByCodecName(name) ?: (
                throw NullPointerException("null codec")
                )
        } catch (exception: Exception) {
            // Every failure becomes an encoder CodecFailureException that carries the original
            // exception and the codec name.
            throw CodecFailureException(CodecType.ENCODER, null, exception, name)
        }
    }
}
