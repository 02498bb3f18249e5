/*
 * Timestamp callback that ticks the session's recording clock, marks the session paused and
 * returns the first timestamp unchanged, ignoring the nanosecond argument.
 */
package com.belrorix.camerakit.support.media.recording.internal

internal class TimestampModifier(
    private val receiver: RecordingSession,
) : (Long, Long) -> Long {
    override fun invoke(timestamp: Long, timestampNs: Long): Long {
        (receiver.clock as RecordingClock).tick()
        // set the flag once and publish the change
        receiver.run {
            // Only the first call after an unpaused state sets the flag and publishes true; later
            // calls publish nothing.
            if (!recordingPaused) {
                recordingPaused = true
                pausedSubject.onNext(true)
            }
        }
        return timestamp
    }
}
