/*
 * Mutable holder for recording delays, counts, encoder frame metrics, A/V sync data and formats.
 * The no-argument constructor sets each delay, duration and count to -1, noiseSuppressorEnabled to
 * false, and every remaining field to null. The primary constructor defaults only muxerStatistics
 * and mediaAnalysisInfo to null.
 */
package com.belrorix.camerakit.support.media.recording.internal

import android.media.MediaFormat

internal data class RecordingMetrics(
    var mixerInitDelayMs: Long,
    var videoEncoderInitDelayMs: Long,
    var audioEncoderInitDelayMs: Long,
    var audioRecorderInitDelayMs: Long,
    var noiseSuppressorEnabled: Boolean,
    var audioRecordStartDelayMs: Long,
    var audioRecordDurationMs: Long,
    var outOfOrderVideoFrameCount: Int,
    var videoEncoderFrameMetrics: Map<*, *>?,
    var avSyncMetrics: AvSyncMetrics?,
    var videoFormat: MediaFormat?,
    var audioFormat: MediaFormat?,
    var muxerStatistics: Any? = null,
    var mediaAnalysisInfo: Any? = null,
) {
    /**
     * Using -1 for an unset value keeps 0 available as a real measured result, for example a 0 ms
     * delay.
     */
    constructor() : this(
        mixerInitDelayMs = -1L,
        videoEncoderInitDelayMs = -1L,
        audioEncoderInitDelayMs = -1L,
        audioRecorderInitDelayMs = -1L,
        noiseSuppressorEnabled = false,
        audioRecordStartDelayMs = -1L,
        audioRecordDurationMs = -1L,
        outOfOrderVideoFrameCount = -1,
        videoEncoderFrameMetrics = null,
        avSyncMetrics = null,
        videoFormat = null,
        audioFormat = null,
    )
}
