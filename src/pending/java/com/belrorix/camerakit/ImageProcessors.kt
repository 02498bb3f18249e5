/*
 * Gives ImageProcessor.Input and ImageProcessor.Output a constructor-like syntax. The operator
 * invoke extensions on their companions let callers write ImageProcessor.Input(...) or
 * ImageProcessor.Output(...), and each forwards its arguments unchanged to the matching
 * ImageProcessors factory.
 */
package com.belrorix.camerakit

import android.graphics.SurfaceTexture
import android.view.Surface
import java.util.concurrent.Callable

@Suppress("FunctionName")
operator fun ImageProcessor.Input.Companion.invoke(
    surfaceTexture: SurfaceTexture,
    width: Int,
    height: Int,
    rotationDegrees: Int,
    facingFront: Boolean,
    horizontalFieldOfView: Float,
    verticalFieldOfView: Float
) = ImageProcessors.inputFrom(
    surfaceTexture,
    width,
    height,
    rotationDegrees,
    facingFront,
    horizontalFieldOfView,
    verticalFieldOfView
)

/**
 * Takes the fields of view as Callables instead of fixed floats, so a supplier can compute them;
 * when they are called is up to inputFrom.
 */
@Suppress("FunctionName")
operator fun ImageProcessor.Input.Companion.invoke(
    surfaceTexture: SurfaceTexture,
    width: Int,
    height: Int,
    rotationDegrees: Int,
    facingFront: Boolean,
    horizontalFieldOfView: Callable<Float>,
    verticalFieldOfView: Callable<Float>
) = ImageProcessors.inputFrom(
    surfaceTexture,
    width,
    height,
    rotationDegrees,
    facingFront,
    horizontalFieldOfView,
    verticalFieldOfView
)

/**
 * Defaults to a preview output and an Integer.MIN_VALUE rotation, the same value
 * Output.rotationDegrees returns when not overridden. The next overload is identical but wraps a
 * Surface.
 */
@Suppress("FunctionName")
operator fun ImageProcessor.Output.Companion.invoke(
    surfaceTexture: SurfaceTexture,
    purpose: ImageProcessor.Output.Purpose = ImageProcessor.Output.Purpose.PREVIEW,
    rotationDegrees: Int = Integer.MIN_VALUE
) = ImageProcessors.outputFrom(surfaceTexture, purpose, rotationDegrees)

@Suppress("FunctionName")
operator fun ImageProcessor.Output.Companion.invoke(
    surface: Surface,
    purpose: ImageProcessor.Output.Purpose = ImageProcessor.Output.Purpose.PREVIEW,
    rotationDegrees: Int = Integer.MIN_VALUE
) = ImageProcessors.outputFrom(surface, purpose, rotationDegrees)
