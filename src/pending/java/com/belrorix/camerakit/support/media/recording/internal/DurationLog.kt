/*
 * Builds a duration message for a track, so for durationMs 1500 the text ends in "1500ms".
 */
package com.belrorix.camerakit.support.media.recording.internal

internal class DurationLog(
    private val source: MediaTrack,
    private val durationMs: Long,
) : () -> Any {
    override fun invoke(): Any {
        return "Duration for $source is ${durationMs}ms"
    }
}
