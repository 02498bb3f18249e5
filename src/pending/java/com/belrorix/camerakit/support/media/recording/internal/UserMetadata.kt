package com.belrorix.camerakit.support.media.recording.internal

import java.nio.ByteBuffer

/**
 * Typed user metadata entry whose value is held in a direct buffer.
 * Fields: key, type, local, buffer, offset and size in bytes.
 */
internal data class UserMetadata(
    val key: String,
    val type: DataType,
    val local: Int = 0,
    val buffer: ByteBuffer,
    val offset: Int = 0,
    val size: Int,
)
