/*
 * Builds a diagnostic line about audio padding compensation when invoked.
 */
package com.belrorix.camerakit.support.media.recording.internal

import kotlin.jvm.internal.Ref

internal class CompensateAudioFrameMessage(
    private val totalAudioDurationMs: Long,
    private val totalAudioBufferSize: Int,
    private val bytesRead: Int,
    private val trackWriter: AudioTrackSink,
    private val paddingBufferSize: Ref.IntRef
) : () -> String {
    override fun invoke(): String {
        // This is integer division by 2048, so 5000 padding bytes give a count of 2. The shared
        // IntRef is read at call time, not at construction.
        val compensateCount = paddingBufferSize.element / 2048
        return "Compensate audio frame, totalAudioDurationMs: $totalAudioDurationMs, totalAudioBufferSize: $totalAudioBufferSize, " +
                "bytesRead: $bytesRead, totalBytesSent: ${trackWriter.emittedBytes}, paddingBufferSize: ${paddingBufferSize.element}, " +
                "compensateCount: $compensateCount"
    }
}
