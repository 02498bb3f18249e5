/*
 * Returns the recorder clock read in NANOSECONDS minus recordingStartTime, as a Long.
 */
package com.belrorix.camerakit.support.media.recording.internal

import java.util.concurrent.TimeUnit

internal class ElapsedTimeProvider(private val recorder: VideoRecorder) : () -> Any? {
    override fun invoke(): Any {
        return (recorder.clock(TimeUnit.NANOSECONDS) as Number).toLong() - recorder.recordingStartTime
    }
}
