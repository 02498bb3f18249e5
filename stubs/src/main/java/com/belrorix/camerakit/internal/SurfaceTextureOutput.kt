package com.belrorix.camerakit.internal

import android.graphics.SurfaceTexture
import com.belrorix.camerakit.ImageProcessor

/**
 * Stand-in for the lens SDK's output into [surfaceTexture] (the app's GL texture).
 * [targetStreamType] is the rotation the output asks for, Integer.MIN_VALUE when none is given.
 */
class SurfaceTextureOutput(
    override val surfaceTexture: SurfaceTexture,
    override val purpose: ImageProcessor.Output.Purpose,
    private val targetStreamType: Int
) : ImageProcessor.Output.BackedBySurfaceTexture(surfaceTexture, purpose) {

    override val rotationDegrees: Int
        get() = targetStreamType

    /** A frame written now carries the texture's current timestamp. */
    override fun writeFrame(): ImageProcessor.Output.Frame {
        val timestamp = surfaceTexture.timestamp
        return object : ImageProcessor.Output.Frame {
            override val timestamp: Long = timestamp
            override fun recycle() {}
        }
    }
}
