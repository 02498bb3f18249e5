/*
 * Wires an encoder's output-ready stream toward a muxer track. run chains handlers that count each
 * message and queue it in pendingFrames, add messages to frameQueue, and call signalEOS for this
 * track type on the lazily built muxer. Timing stats are kept only when enabled is true.
 */
package com.belrorix.camerakit.support.media.recording.internal

import android.os.SystemClock

internal class TrackWriter(
    left: CodecHolder,
    private val muxerProvider: C2.a_2,
    private val trackType: TrackType,
    private val taskScheduler: jk,
    private val enabled: Boolean
) {
    private val left: EncoderOutput = left

    /**
     * Built on first use from muxerProvider; the cast throws if the provider returns something
     * that is not a Muxer.
     */
    private val trackEngine: Muxer by lazy { muxerProvider.a() as Muxer }

    private val pendingFrames = BoundedQueue(5)
    private val frameQueue = BoundedQueue(5)

    private var frameCount = 0
    private var totalBytesSent = 0

    /**
     * These are created lazily, so no stats object exists until a frame arrives while enabled.
     */
    private val presentationTimeTracker = lazy { DurationStats() }
    private val timeoutTracker = lazy { DurationStats() }
    private val wallClockTracker = lazy { DurationStats() }

    private var started = false
    private var stopped = false

    private fun onEncodedFrameAvailable(message: Message) {
        if (message is ItemMessage) {
            // Microseconds are divided by 1000 to give milliseconds, for example 33366 us becomes
            // 33 ms.
            val presentationTimeUs = (message.element as OutputBufferInfo).bufferInfo.presentationTimeUs
            if (enabled) {
                presentationTimeTracker.value.add(presentationTimeUs / 1000)
                wallClockTracker.value.add(SystemClock.elapsedRealtime())
            }
        }
        // Counting and queueing happen for every message, not only for ItemMessage ones.
        frameCount++
        pendingFrames.add(message)
    }

    fun run(): y6_2 {
        val encodedFrames = left.onOutputReadyObservable()
            .b { }
            .a(::onEncodedFrameAvailable, ma.c, ma.b)
        return encodedFrames
            .a(taskScheduler)
            .a { message: Message -> frameQueue.add(message) }
            .b { trackEngine.signalEOS(trackType) }
    }
}
