/*
 * Hands out frame keys for one codec mode, each taking the next value of a shared counter as its
 * index.
 */
package com.belrorix.camerakit.support.media.recording.internal

internal class SessionFactory(private val mediaCase: CodecMode) {
    fun createSession(): FrameKey {
        return FrameKey(
            encoderMode = mediaCase,
            index = FrameKeyIds.counter.incrementAndGet(),
        ).apply {
            toString()
        }
    }
}
