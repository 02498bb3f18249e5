@file:JvmName("ImageProcessors")

package com.belrorix.camerakit

import android.graphics.SurfaceTexture
import com.belrorix.camerakit.internal.SurfaceTextureInput
import com.belrorix.camerakit.internal.SurfaceTextureOutput
import java.util.concurrent.Callable

// Stand-in for the lens SDK's ImageProcessors facade: only the members the app calls, with the
// same checks as the vendored src/pending/java/com/belrorix/camerakit/ImageProcessors.2.kt.

/**
 * Creates an input from a surface texture the camera fills, with fixed fields of view.
 *
 * @throws IllegalArgumentException if the size or rotation is out of range
 */
fun inputFrom(
    surfaceTexture: SurfaceTexture,
    widthInPixels: Int,
    heightInPixels: Int,
    rotationDegrees: Int,
    frontFacing: Boolean,
    horizontalFov: Float,
    verticalFov: Float
): ImageProcessor.Input {
    require(widthInPixels > 0) { "Expected width to be greater than 0 but got: $widthInPixels" }
    require(heightInPixels > 0) { "Expected height to be greater than 0 but got: $heightInPixels" }
    require(rotationDegrees >= 0) { "Expected rotationDegrees to be equal or greater than 0 but got: $rotationDegrees" }
    return SurfaceTextureInput(
        surfaceTexture, widthInPixels, heightInPixels, rotationDegrees, frontFacing,
        Callable { horizontalFov }, Callable { verticalFov }
    )
}

/**
 * Creates an output that draws the processed frames into a surface texture.
 */
@JvmOverloads
fun outputFrom(
    surfaceTexture: SurfaceTexture,
    purpose: ImageProcessor.Output.Purpose = ImageProcessor.Output.Purpose.PREVIEW,
    targetStreamType: Int = Integer.MIN_VALUE,
): ImageProcessor.Output = SurfaceTextureOutput(surfaceTexture, purpose, targetStreamType)
