@file:JvmName("ImageProcessors")

package com.belrorix.camerakit

import android.content.Context
import android.graphics.Bitmap
import android.graphics.RectF
import android.graphics.SurfaceTexture
import android.media.Image
import android.view.Choreographer
import android.view.Surface
import android.view.TextureView
import com.belrorix.camerakit.internal.ArCoreInput
import com.belrorix.camerakit.internal.BitmapFrameProvider
import com.belrorix.camerakit.internal.BitmapProvider
import com.belrorix.camerakit.internal.CloseableWrapper
import com.belrorix.camerakit.internal.FileSource
import com.belrorix.camerakit.internal.ImageProvider
import com.belrorix.camerakit.internal.InputConnector
import com.belrorix.camerakit.internal.IntProvider
import com.belrorix.camerakit.internal.OutputConnector
import com.belrorix.camerakit.internal.ProcessingHelpers
import com.belrorix.camerakit.internal.ProcessorSource
import com.belrorix.camerakit.internal.ResourceCloseGuard
import com.belrorix.camerakit.internal.SurfaceOutput
import com.belrorix.camerakit.internal.SurfaceTextureInput
import com.belrorix.camerakit.internal.SurfaceTextureOutput
import java.io.Closeable
import java.io.File
import java.io.IOException
import java.util.Collections
import java.util.concurrent.Callable
import java.util.concurrent.TimeUnit

/**
 * Creates a source that renders frames provided from the given int value.
 */
@JvmOverloads
fun sourceFrom(
    value: Int,
    renderSizeWidth: Int = 1280,
    renderSizeHeight: Int = 1920,
    choreographer: Choreographer = Choreographer.getInstance(),
    executionMode: Int = 0,
    useHardwareRendering: Boolean = true,
    horizontalFov: Float = ProcessingHelpers.fieldOfView.width,
    verticalFov: Float = ProcessingHelpers.fieldOfView.height,
    options: Set<ImageProcessor.Input.Option> = emptySet()
): Source<ImageProcessor> = ProcessorSource(
    renderSizeWidth,
    renderSizeHeight,
    IntProvider(value),
    choreographer,
    executionMode,
    useHardwareRendering,
    horizontalFov,
    verticalFov,
    options
)

/**
 * Creates an ARCore backed input.
 *
 * Returns null when ARCore input cannot be created.
 *
 * @param context is a context to use
 */
fun arCoreInput(context: Context, frontFacing: Boolean): ImageProcessor.Input.Pausable? =
    try {
        // No dataset file is given here, unlike the replay overload below, and the caller's
        // frontFacing value is passed through.
        ArCoreInput(context, null, 508, frontFacing)
    } catch (e: IllegalStateException) {
        // Only IllegalStateException is turned into null here; any other exception from the
        // constructor still reaches the caller. Callers must therefore check the result for null
        // rather than rely on catching.
        null
    }

/**
 * Creates an ARCore backed input that replays data from a dataset recording.
 *
 * Returns null when ARCore input cannot be created.
 *
 * @param context is a context to use
 * @param mp4DataSetFile is a mp4 video of a recorded dataset
 */
fun arCoreInput(context: Context, mp4DataSetFile: File): ImageProcessor.Input.Pausable? =
    try {
        // Replay always passes false for frontFacing and hands over the recording file in place of
        // null.
        ArCoreInput(context, mp4DataSetFile, 380, false)
    } catch (e: IllegalStateException) {
        // Same rule as the live overload: a failed construction that throws IllegalStateException
        // yields null, and other exceptions propagate.
        null
    }

/**
 * Connect the processor to an input using the provided file.
 *
 * @param file is a file to be decoded as image source
 * @param horizontalFov horizontal field of view of the decoded frames
 * @param verticalFov vertical field of view of the decoded frames
 */
@JvmOverloads
fun <T : ImageProcessor> T.connectInput(
    context: Context,
    file: File,
    lens: Int = Integer.MIN_VALUE,
    frontFacing: Boolean = true,
    horizontalFov: Float = ProcessingHelpers.fieldOfView.width,
    verticalFov: Float = ProcessingHelpers.fieldOfView.height,
    options: Set<ImageProcessor.Input.Option> = emptySet()
): Closeable =
    CloseableWrapper(
        InputConnector(this, context, file, lens, frontFacing, horizontalFov, verticalFov, options),
        ResourceCloseGuard("ImageProcessor#connectInput", "close", false)
    )

/**
 * Creates an input from a texture with constant field of view values.
 */
fun inputFrom(
    surfaceTexture: SurfaceTexture,
    widthInPixels: Int,
    heightInPixels: Int,
    rotationDegrees: Int,
    frontFacing: Boolean,
    horizontalFov: Float,
    verticalFov: Float
): ImageProcessor.Input = inputFrom(
    surfaceTexture, widthInPixels, heightInPixels, rotationDegrees, frontFacing,
    Callable { horizontalFov }, Callable { verticalFov }
)

/**
 * Creates an input from a texture. The field of view values are queried through the given callables.
 *
 * @throws IllegalArgumentException if the size or rotation is out of range
 */
fun inputFrom(
    surfaceTexture: SurfaceTexture,
    widthInPixels: Int,
    heightInPixels: Int,
    rotationDegrees: Int,
    frontFacing: Boolean,
    horizontalFieldOfView: Callable<Float>,
    verticalFieldOfView: Callable<Float>
): ImageProcessor.Input {
    // Sizes of zero or below fail with IllegalArgumentException before any input is built, so
    // SurfaceTextureInput never receives them.
    require(widthInPixels > 0) { "Expected width to be greater than 0 but got: $widthInPixels" }
    require(heightInPixels > 0) { "Expected height to be greater than 0 but got: $heightInPixels" }
    // Only negative values are rejected. Values such as 360, 450 or 45 pass this check and reach
    // the input unchanged.
    require(rotationDegrees >= 0) { "Expected rotationDegrees to be equal or greater than 0 but got: $rotationDegrees" }
    // The field of view callables are passed on without being called here. The constant-value
    // overload above wraps its floats this way, so both paths share one input type.
    return SurfaceTextureInput(
        surfaceTexture, widthInPixels, heightInPixels, rotationDegrees, frontFacing,
        horizontalFieldOfView, verticalFieldOfView
    )
}

/**
 * Connect the processor to an output using the provided texture view.
 *
 * @param textureView is an output view
 */
@Throws(IOException::class)
@JvmOverloads
fun <T : ImageProcessor> T.connectOutput(
    textureView: TextureView,
    outputOptions: Set<ImageProcessor.Output.Option> = Collections.emptySet()
): Closeable = CloseableWrapper(
    OutputConnector(this, textureView, outputOptions),
    ResourceCloseGuard("ImageProcessor#connectOutput", "close", false)
)

/**
 * Creates an output from a surface texture.
 */
@JvmOverloads
fun outputFrom(
    surfaceTexture: SurfaceTexture,
    purpose: ImageProcessor.Output.Purpose = ImageProcessor.Output.Purpose.PREVIEW,
    targetStreamType: Int = Integer.MIN_VALUE,
): ImageProcessor.Output = SurfaceTextureOutput(surfaceTexture, purpose, targetStreamType)

/**
 * Creates an output from a surface.
 */
@JvmOverloads
fun outputFrom(
    surface: Surface,
    purpose: ImageProcessor.Output.Purpose = ImageProcessor.Output.Purpose.PREVIEW,
    targetStreamType: Int = Integer.MIN_VALUE,
): ImageProcessor.Output = SurfaceOutput(surface, purpose, targetStreamType)

/**
 * Processes the provided bitmap through the connected input and returns the resulting bitmap.
 *
 * @param connectedInput input used to feed the bitmap into this processor
 * @param mirrorOutput whether the output should be mirrored
 */
@JvmOverloads
fun <T : ImageProcessor> T.processBitmap(
    connectedInput: ImageProcessor.Input,
    bitmap: Bitmap,
    index: Int = 0,
    timeout: Long = 10,
    timeoutUnit: TimeUnit = TimeUnit.SECONDS,
    mirrorOutput: Boolean = false,
    invalidate: Boolean = false,
    auto: Boolean = true
): Bitmap {
    // This shares the same helper as processImage; only the frame provider differs. Timeout,
    // mirroring, invalidate and auto therefore behave the same for both, with a default wait of 10
    // seconds.
    return ProcessingHelpers.processBitmap(
        this, connectedInput, mirrorOutput, invalidate, auto,
        index, timeout, timeoutUnit, BitmapProvider(bitmap)
    )
}

/**
 * Processes the provided image through the connected input and returns the resulting bitmap.
 *
 * @param connectedInput input used to feed the image into this processor
 * @param image to be used as an input for this processor
 * @param mirrorOutput whether the output should be mirrored
 */
@JvmOverloads
fun <T : ImageProcessor> T.processImage(
    connectedInput: ImageProcessor.Input,
    image: Image,
    index: Int = 0,
    timeout: Long = 10,
    timeoutUnit: TimeUnit = TimeUnit.SECONDS,
    mirrorOutput: Boolean = false,
    invalidate: Boolean = false,
    auto: Boolean = true
): Bitmap {
    // This is the same path as processBitmap, but frames come through ImageProvider instead of
    // BitmapProvider.
    return ProcessingHelpers.processBitmap(
        this, connectedInput, mirrorOutput, invalidate, auto,
        index, timeout, timeoutUnit, ImageProvider(image)
    )
}

/**
 * Creates a source that decodes frames from the given file.
 */
@JvmOverloads
fun sourceFrom(
    context: Context,
    file: File,
    lens: Int = Integer.MIN_VALUE,
    frontFacing: Boolean = true,
    horizontalFov: Float = ProcessingHelpers.fieldOfView.width,
    verticalFov: Float = ProcessingHelpers.fieldOfView.height,
    options: Set<ImageProcessor.Input.Option> = emptySet()
): Source<ImageProcessor> = FileSource(context, file, lens, frontFacing, horizontalFov, verticalFov, options)

/**
 * Creates a source that renders the given bitmap at its own size.
 */
@JvmOverloads
fun sourceFrom(
    bitmap: Bitmap,
    choreographer: Choreographer = Choreographer.getInstance(),
    executionMode: Int = 0,
    useHardwareRendering: Boolean = true,
    horizontalFov: Float = ProcessingHelpers.fieldOfView.width,
    verticalFov: Float = ProcessingHelpers.fieldOfView.height,
    options: Set<ImageProcessor.Input.Option> = emptySet()
): Source<ImageProcessor> {
    // The bounds cover the whole bitmap from its origin. For example, a 640x480 bitmap gives
    // RectF(0, 0, 640, 480).
    val bounds = RectF(0.0f, 0.0f, bitmap.width.toFloat(), bitmap.height.toFloat())
    // The render size comes from the bitmap itself rather than the 1280x1920 default of the
    // int-based overload.
    return ProcessorSource(
        bitmap.width, bitmap.height, BitmapFrameProvider(bitmap, bounds), choreographer, executionMode,
        useHardwareRendering, horizontalFov, verticalFov, options
    )
}

/**
 * Renders the current output of this [ImageProcessor] into a bitmap.
 *
 * @param width used for the destination bitmap
 * @param height used for the destination bitmap
 * @throws IllegalArgumentException if the size is not positive
 */
@JvmOverloads
fun <T : ImageProcessor> T.toBitmap(
    width: Int,
    height: Int,
    index: Int = Integer.MIN_VALUE,
    purpose: ImageProcessor.Output.Purpose = ImageProcessor.Output.Purpose.SNAPSHOT
): Bitmap {
    // Non-positive sizes are rejected with IllegalArgumentException before the snapshot is
    // requested.
    require(width > 0) { "Expected width to be greater than 0 but got: $width" }
    require(height > 0) { "Expected height to be greater than 0 but got: $height" }
    // The index defaults to Integer.MIN_VALUE here, unlike the 0 default of processBitmap and
    // processImage, and is forwarded unchanged.
    return ProcessingHelpers.captureSnapshot(this, width, height, index, purpose)
}
