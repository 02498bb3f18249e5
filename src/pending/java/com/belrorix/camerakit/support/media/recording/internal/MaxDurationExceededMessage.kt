package com.belrorix.camerakit.support.media.recording.internal

internal class MaxDurationExceededMessage(
    private val currentBufferTimestamp: Long,
    private val coordinator: FrameCoordinator,
) : () -> String {
    /**
     * With 12000000 and a 10000000 limit: "The 12000000us is out of the defined maximum duration
     * 10000000us".
     */
    override fun invoke(): String =
        "The ${currentBufferTimestamp}us is out of the defined maximum duration ${coordinator.maxRecordingDurationUs}us"
}
