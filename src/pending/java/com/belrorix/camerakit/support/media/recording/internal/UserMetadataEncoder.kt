/*
 * Turns one typed value into a UserMetadata entry backed by a new direct buffer. The buffer is
 * written in big-endian order and flipped so a reader sees exactly the bytes written. The when
 * branches are tested in order, pick the DataType from the value's runtime type, and set size to
 * the number of bytes written. local and offset keep their default of 0, which matches the buffer
 * position after flip.
 */
package com.belrorix.camerakit.support.media.recording.internal

import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * Encodes typed values into big-endian [UserMetadata] entries.
 */
internal object UserMetadataEncoder {
    /**
     * Builds a UserMetadata from a key-value pair.
     *
     * Strings are written as UTF-8 and char arrays one byte per char, both typed UTF8;
     * byte and int arrays are RAW; Int, Float and Double get their numeric types.
     * Any other value yields null.
     */
    fun createUserMetadata(value: Any, key: String): UserMetadata? = when {
        value is String || value is CharArray -> {
            // A String is encoded byte for byte: "héllo" has 5 chars but 6 UTF-8 bytes, so the
            // buffer holds 6.
            val buffer = if (value is String) {
                val bytes = value.toByteArray(Charsets.UTF_8)
                ByteBuffer.allocateDirect(bytes.size).apply {
                    order(ByteOrder.BIG_ENDIAN)
                    put(bytes)
                    // flip sets the limit to the bytes written and the position to 0; the entry's
                    // size below is read from that limit.
                    flip()
                }
            } else {
                val chars = value as CharArray
                ByteBuffer.allocateDirect(chars.size).apply {
                    order(ByteOrder.BIG_ENDIAN)
                    for (char in chars) {
                        // Only the low 8 bits of each char are kept. 'A' (65) becomes byte 65,
                        // while a char of 256 or higher loses its upper byte.
                        put(char.code.toByte())
                    }
                    flip()
                }
            }
            // The size is taken from limit(), which after flip equals the number of bytes written
            // by either branch.
            UserMetadata(key, DataType.UTF8, buffer = buffer, size = buffer.limit())
        }
        value is IntArray || value is ByteArray -> UserMetadata(
            key,
            DataType.RAW,
            buffer = when (value) {
                is IntArray -> ByteBuffer.allocateDirect(value.size * Int.SIZE_BYTES).apply {
                    order(ByteOrder.BIG_ENDIAN)
                    for (item in value) {
                        putInt(item)
                    }
                    flip()
                }
                else -> ByteBuffer.allocateDirect((value as ByteArray).size).apply {
                    order(ByteOrder.BIG_ENDIAN)
                    // The byte array is copied as is, so the entry's size equals the array length.
                    put(value)
                    flip()
                }
            },
            size = when (value) {
                is IntArray -> value.size * Int.SIZE_BYTES
                else -> (value as ByteArray).size
            },
        )
        // Tested after the array branches; a boxed Int matches here and fills exactly four
        // big-endian bytes.
        value is Int -> {
            val buffer = ByteBuffer.allocateDirect(Int.SIZE_BYTES).apply {
                order(ByteOrder.BIG_ENDIAN)
                putInt(value)
                flip()
            }
            UserMetadata(key, DataType.INT32, buffer = buffer, size = Int.SIZE_BYTES)
        }
        value is Float -> {
            val buffer = ByteBuffer.allocateDirect(Float.SIZE_BYTES).apply {
                order(ByteOrder.BIG_ENDIAN)
                // Writes the four-byte IEEE 754 form of the float, most significant byte first.
                putFloat(value)
                flip()
            }
            UserMetadata(key, DataType.FLOAT32, buffer = buffer, size = Float.SIZE_BYTES)
        }
        value is Double -> {
            val buffer = ByteBuffer.allocateDirect(Double.SIZE_BYTES).apply {
                order(ByteOrder.BIG_ENDIAN)
                // Writes the eight-byte IEEE 754 form of the double, most significant byte first.
                putDouble(value)
                flip()
            }
            UserMetadata(key, DataType.FLOAT64, buffer = buffer, size = Double.SIZE_BYTES)
        }
        else -> null
    }

    init {
        lazy(ResolutionProfiles)
        lazy(CodecConfigTableFactory)
        lazy(TypeTableInitializer)
        lazy(KeyTableInitializer)
        lazy(AudioProfileMapProvider)
        lazy(FlagSetFactory)
    }
}
