/*
 * Wraps a MediaCodec so that every codec call goes through one fair lock, and can emulate
 * asynchronous callbacks by polling. start() starts the codec once and, if a callback is set,
 * posts this object to the callback handler, where run() repeatedly dequeues buffers with zero
 * timeout and forwards them to the listener. The running flag gates dequeues and the polling loop:
 * stop() and flush() clear it, and end of stream or any exception in the loop also clears it.
 * setCallback must be called before start() for polling to begin.
 */
package com.belrorix.camerakit.support.media.recording.internal

import android.media.MediaCodec
import android.media.MediaCrypto
import android.media.MediaFormat
import android.os.Bundle
import android.os.Handler
import android.view.Surface
import java.nio.ByteBuffer
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

class LockedMediaCodec2(private val codec: MediaCodec) : CodecWrapper, Runnable {
    /**
     * Fair lock, so threads waiting for it are served roughly in arrival order; the polling
     * thread's dequeues compete here with callers' calls.
     */
    private val lock = ReentrantLock(true)
    /**
     * True from start() until stop(), flush() or the end of the polling loop; while false, both
     * dequeue methods return INFO_TRY_AGAIN_LATER without touching the codec.
     */
    private val running = AtomicBoolean(false)
    /**
     * Records whether codec.start() has run, so repeated start() or stop() calls reach the codec
     * at most once each.
     */
    private val started = AtomicBoolean(false)
    /**
     * Set by createInputSurface(); the polling loop then skips input dequeues, since input arrives
     * through the surface.
     */
    private var surfaceRequested = false
    private var callback: CodecEventListener? = null
    private var callbackHandler: Handler? = null

    override fun configure(format: MediaFormat?, surface: Surface?, crypto: MediaCrypto?, flags: Int) {
        lock.withLock {
            codec.configure(format, surface, crypto, flags)
        }
    }

    override fun getInputBuffer(index: Int): ByteBuffer? {
        return lock.withLock {
            codec.getInputBuffer(index)
        }
    }

    override fun releaseOutputBuffer(index: Int) {
        lock.withLock {
            codec.releaseOutputBuffer(index, false)
        }
    }

    override fun dequeueInputBuffer(timeoutUs: Long): Int {
        return lock.withLock {
            if (running.get()) {
                codec.dequeueInputBuffer(timeoutUs)
            } else {
                MediaCodec.INFO_TRY_AGAIN_LATER
            }
        }
    }

    override fun stop() {
        lock.withLock {
            // Cleared before stopping, so a polling loop in progress gets INFO_TRY_AGAIN_LATER
            // from its dequeues and exits at its next check.
            running.set(false)
            if (started.getAndSet(false)) {
                codec.stop()
            }
        }
    }

    override fun start() {
        lock.withLock {
            if (!started.getAndSet(true)) {
                codec.start()
            }
            running.set(true)
            if (callback != null) {
                // setCallback assigns the handler together with the callback, so the handler is
                // set whenever a callback is; run() then polls on the handler's thread.
                callbackHandler!!.post(this)
            }
        }
    }

    override fun dequeueOutputBuffer(info: MediaCodec.BufferInfo, timeoutUs: Long): Int {
        return lock.withLock {
            if (running.get()) {
                codec.dequeueOutputBuffer(info, timeoutUs)
            } else {
                MediaCodec.INFO_TRY_AGAIN_LATER
            }
        }
    }

    override fun getOutputBuffer(index: Int): ByteBuffer? {
        return lock.withLock {
            codec.getOutputBuffer(index)
        }
    }

    override fun queueInputBuffer(index: Int, size: Int, presentationTimeUs: Long, flags: Int) {
        lock.withLock {
            // Always queues from offset 0, so the caller passes only the count of valid bytes.
            codec.queueInputBuffer(index, 0, size, presentationTimeUs, flags)
        }
    }

    override fun release() {
        lock.withLock {
            codec.release()
        }
    }

    override fun setCallback(callback: EncoderCodecListener?, handler: Handler) {
        lock.withLock {
            callbackHandler = handler
            this.callback = callback
        }
    }

    override fun setInputSurface(surface: Surface) {
        lock.withLock {
            codec.setInputSurface(surface)
        }
    }

    override fun setParameters(params: Bundle?) {
        lock.withLock {
            codec.setParameters(params)
        }
    }

    override fun createInputSurface(): Surface {
        return lock.withLock {
            surfaceRequested = true
            codec.createInputSurface()
        }
    }

    override fun signalEndOfInputStream() {
        lock.withLock {
            codec.signalEndOfInputStream()
        }
    }

    override fun getOutputFormat(): MediaFormat {
        return lock.withLock {
            codec.outputFormat
        }
    }

    override fun flush() {
        lock.withLock {
            // Leaves the codec started but halts polling; a later start() skips codec.start(),
            // sets running again and re-posts the loop.
            running.set(false)
            codec.flush()
        }
    }

    override fun getName(): String {
        return lock.withLock {
            codec.name
        }
    }

    /**
     * Each pass takes at most one input buffer and one output buffer or format change, then sleeps
     * 3 ms unless the output carried end of stream. Each dequeue takes the lock separately, so
     * other calls can interleave between the steps.
     */
    override fun run() {
        while (running.get()) {
            try {
                if (!surfaceRequested) {
                    val index = dequeueInputBuffer(0)
                    if (index >= 0) {
                        callback?.onInputBufferAvailable(codec, index)
                    }
                }
                val info = MediaCodec.BufferInfo()
                val index = dequeueOutputBuffer(info, 0)
                if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    callback?.onOutputFormatChanged(codec, codec.outputFormat)
                } else if (index >= 0) {
                    callback?.onOutputBufferAvailable(codec, index, info)
                }
                // info is filled only when an output buffer was dequeued; otherwise its flags stay
                // 0 and the loop continues.
                if (info.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) {
                    running.set(false)
                } else {
                    Thread.sleep(3)
                }
            } catch (e: Exception) {
                // Any exception, including a CodecException, is reported to the listener and ends
                // the loop.
                callback?.onError(codec, e)
                running.set(false)
            }
        }
    }

}
