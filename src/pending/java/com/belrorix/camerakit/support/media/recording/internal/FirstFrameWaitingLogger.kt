/*
 * Builds a diagnostic string for the case where the first frame is not yet reached. It pairs the
 * shared bytes-read counter with the FIRST_VIDEO_FRAME time.
 */
package com.belrorix.camerakit.support.media.recording.internal

import java.util.concurrent.locks.ReadWriteLock
import kotlin.jvm.internal.Ref

internal class FirstFrameWaitingLogger(
    private val bytesReadRef: Ref.IntRef,
    private val recorder: AudioTrackSink
) : () -> Any? {
    override fun invoke(): Any {
        return buildString {
            append("isFirstFrameReached is false. bytesRead:").append(bytesReadRef.element)
            append(", FirstVideoFrameArrivalTimeInMs:")
            val clock = recorder.recorderClock
            // The read lock guards the timestamp lookup, and finally unlocks it on any exception.
            // An absent entry prints as null.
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
