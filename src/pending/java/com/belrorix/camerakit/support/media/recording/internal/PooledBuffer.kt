package com.belrorix.camerakit.support.media.recording.internal

import java.nio.ByteBuffer

/**
 * Wraps a buffer from [AudioTrackSink.bufferPool]; [recycle] clears it and returns it to the
 * pool.
 */
internal class PooledBuffer(
    private val pool: AudioTrackSink,
    private val buffer: ByteBuffer
) : RecyclableBuffer {

    override fun recycle() {
        try {
            // Clearing first resets position and limit for the next user.
            buffer.clear()
            pool.bufferPool.release(this)
        } catch (e: Exception) {
            // Any failure in clear or release is logged, not thrown.
            pool.logger.log(ReleaseFailedMessage)
        }
    }

    override fun getBuffer(): ByteBuffer = buffer
}
