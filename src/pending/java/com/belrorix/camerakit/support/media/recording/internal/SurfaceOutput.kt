/*
 * Surface-backed image processor output for recording that carries a rotation and a timestamp
 * source. Each written frame is taken from the shared pool, or newly created when the pool yields
 * none, and is then stamped with the provider's current value.
 */
package com.belrorix.camerakit.support.media.recording.internal

import android.view.Surface
import com.belrorix.camerakit.ImageProcessor

internal data class SurfaceOutput(
    override val surface: Surface,
    override val purpose: ImageProcessor.Output.Purpose,
    override val rotationDegrees: Int,
    private val frameTimestampProvider: () -> Long,
) : ImageProcessor.Output.BackedBySurface(surface, purpose) {
    override fun writeFrame(): ImageProcessor.Output.Frame {
        // The provider is called once per written frame, so each stamp reflects write time rather
        // than construction time.
        return (RecordingFactory.framePool.acquire() as PooledFrame? ?: PooledFrame()).apply {
            frameTimestamp = frameTimestampProvider()
        }
    }

    /**
     * Rotation and the timestamp provider are left out of this text.
     */
    override fun toString(): String {
        return "Output.BackedBySurface(surface=$surface, purpose=$purpose)"
    }
}
