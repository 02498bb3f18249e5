/*
 * Serializes every call on one MediaCodec through a single fair reentrant lock, so calls made
 * through this wrapper from different threads never overlap. Each CodecWrapper method forwards to
 * the matching MediaCodec call. A few arguments are fixed: output buffers are released without
 * rendering, and input buffers are queued from offset zero.
 */
package com.belrorix.camerakit.support.media.recording.internal

import android.media.MediaCodec
import android.media.MediaCrypto
import android.media.MediaFormat
import android.os.Bundle
import android.os.Handler
import android.view.Surface
import java.nio.ByteBuffer
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

/**
 * [CodecWrapper] over a [MediaCodec] that runs every codec call under a fair lock.
 */
internal class LockedMediaCodec(private val mediaCodec: MediaCodec) : CodecWrapper {
    /**
     * Fair mode gives the lock to the longest-waiting thread, so one thread looping on dequeue
     * calls cannot starve the others. Being reentrant, the lock lets a thread that already holds
     * it enter again without deadlock.
     */
    private val lock = ReentrantLock(true)

    override fun configure(format: MediaFormat?, surface: Surface?, crypto: MediaCrypto?, flags: Int) =
        lock.withLock { mediaCodec.configure(format, surface, crypto, flags) }

    override fun getInputBuffer(index: Int): ByteBuffer? = lock.withLock { mediaCodec.getInputBuffer(index) }

    /**
     * Render is always false, so the buffer returns to the codec without being drawn to any output
     * surface.
     */
    override fun releaseOutputBuffer(index: Int) = lock.withLock { mediaCodec.releaseOutputBuffer(index, false) }

    /**
     * The lock is held for the whole timeout, so a dequeue waiting up to timeoutUs blocks every
     * other call on this wrapper for that time.
     */
    override fun dequeueInputBuffer(timeoutUs: Long): Int = lock.withLock { mediaCodec.dequeueInputBuffer(timeoutUs) }

    override fun stop() = lock.withLock { mediaCodec.stop() }

    override fun start() = lock.withLock { mediaCodec.start() }

    /**
     * As with input, a waiting dequeue keeps the lock, so a long timeout here also delays input
     * queuing and teardown calls.
     */
    override fun dequeueOutputBuffer(info: MediaCodec.BufferInfo, timeoutUs: Long): Int =
        lock.withLock { mediaCodec.dequeueOutputBuffer(info, timeoutUs) }

    override fun getOutputBuffer(index: Int): ByteBuffer? = lock.withLock { mediaCodec.getOutputBuffer(index) }

    /**
     * The offset is fixed at 0, so callers must write data from the start of the input buffer, and
     * size counts bytes from there.
     */
    override fun queueInputBuffer(index: Int, size: Int, presentationTimeUs: Long, flags: Int) =
        lock.withLock { mediaCodec.queueInputBuffer(index, 0, size, presentationTimeUs, flags) }

    override fun release() = lock.withLock { mediaCodec.release() }

    /**
     * The CodecCallback is wrapped in CodecCallbackAdapter before registration, and MediaCodec
     * delivers its events on the given handler.
     */
    override fun setCallback(cb: CodecCallback, handler: Handler) =
        lock.withLock { mediaCodec.setCallback(CodecCallbackAdapter(cb), handler) }

    override fun setInputSurface(surface: Surface) = lock.withLock { mediaCodec.setInputSurface(surface) }

    override fun setParameters(bundle: Bundle?) = lock.withLock { mediaCodec.setParameters(bundle) }

    override fun createInputSurface(): Surface = lock.withLock { mediaCodec.createInputSurface() }

    override fun signalEndOfInputStream() = lock.withLock { mediaCodec.signalEndOfInputStream() }

    override fun getOutputFormat(): MediaFormat = lock.withLock { mediaCodec.outputFormat }

    override fun flush() = lock.withLock { mediaCodec.flush() }

    override fun getName(): String = lock.withLock { mediaCodec.name }
}
