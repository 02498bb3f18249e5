/*
 * Builds a diagnostic string for the first audio frame. It combines the shared bytes-read counter,
 * the sink's bytesLoaded total and the FIRST_VIDEO_FRAME timestamp from the recorder clock.
 */
package com.belrorix.camerakit.support.media.recording.internal

import java.util.concurrent.locks.ReadWriteLock
import kotlin.jvm.internal.Ref

internal class FirstAudioFrameLogger(
    private val bytesReadRef: Ref.IntRef,
    private val recorder: AudioTrackSink
) : () -> Any? {
    override fun invoke(): Any {
        return buildString {
            append("First audio frame reached, bytesRead: ").append(bytesReadRef.element)
            append(" totalBytesSent:").append(recorder.bytesLoaded)
            append(" firstVideoFrameTimeMs:")
            val clock = recorder.recorderClock
            // The timestamp map is read under the clock's read lock, and finally releases the lock
            // even if the cast fails. A missing entry is appended as "null".
            val lock = (clock.readWriteLock as ReadWriteLock).readLock()
            lock.lock()
            val firstVideoFrameTime: Long?
            try {
                firstVideoFrameTime = clock.timestamps[TimelineEvent.FIRST_VIDEO_FRAME] as Long?
            } finally {
                lock.unlock()
            }
            append(firstVideoFrameTime)
        }
    }
}
