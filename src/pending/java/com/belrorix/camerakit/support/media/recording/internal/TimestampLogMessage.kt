/*
 * Builds, on demand, a log line with a source's timestamp and duration.
 */
package com.belrorix.camerakit.support.media.recording.internal

internal class TimestampLogMessage(
    private val source: TimestampSource,
    private val timestamp: Long,
    private val duration: Long
) : () -> String {
    override fun invoke(): String =
        "Timestamp for $source is $timestamp, duration is $duration"
}
