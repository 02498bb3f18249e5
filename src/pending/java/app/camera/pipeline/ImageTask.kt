/*
 * A Runnable holds seven untyped slots whose meaning depends on which constructor filled them, and
 * run recasts them to match. Type 0 takes a camera frame and checks that analysis is still
 * attached. It then wraps the frame with rotation and crop, turns it into an InputFrame, submits
 * it to a vision detector, and chains result handling onto the detector's task. Type 1 passes a
 * camera adjustment, its processor, a change callback and a toggle to CameraLayout.p. The analysis
 * completer is settled as soon as detection has been submitted or skipped, without waiting for
 * detection results.
 */
package app.camera.pipeline

import actions.FrameResultHandler
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageFormat
import android.graphics.Matrix
import android.graphics.Rect
import android.media.Image
import android.os.SystemClock
import camera.TagBundle
import com.google.android.gms.common.internal.Preconditions
import com.google.android.gms.internal.mlkit_vision_common.zzms
import com.google.android.gms.internal.mlkit_vision_common.zzmu
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.belrorix.camerakit.adjustments.AdjustmentsComponent
import com.belrorix.camerakit.internal.B2_2
import com.belrorix.camerakit.support.widget.CameraAdjustmentBehavior
import com.belrorix.camerakit.support.widget.CameraControlToggleLayout
import com.belrorix.camerakit.support.widget.CameraLayout
import detection.VisionDetector
import errors.DetachedException
import failures.DetectionException
import futures.Completer
import io.sentry.b2_2
import vision.InputFrame
import work.DetectionCallable
import java.nio.Buffer

class ImageTask : Runnable
{
    // This is 0 for the analysis constructor and 1 for the adjustment constructor, and run
    // branches on it alone.
    val type: Int
    // In type 1, config holds the enabled flag, input the layout, output the behavior, matrix the
    // adjustment, region the processor, callback the change function and completer the toggle.
    val config: Any?
    val input: Any?
    val matrix: Any?
    val output: Any?
    val region: Any?
    val callback: Any?
    val completer: Any?

    constructor(
        config: AnalysisConfig,
        input: ImageProxy,
        matrix: Matrix,
        output: ImageProxy?,
        region: Rect,
        callback: CallbackDispatcher,
        completer: Completer
    )
    {
        this.type = 0
        this.config = config
        this.input = input
        this.matrix = matrix
        this.output = output
        this.region = region
        this.callback = callback
        this.completer = completer
    }

    override fun run()
    {
        when (type)
        {
            FEED_PROCESS_TASK_TYPE ->
            {
                val config = this.config as AnalysisConfig
                val input = this.input as ImageProxy
                val matrix = this.matrix as Matrix
                val output = this.output as ImageProxy?
                val region = this.region as Rect
                val callback = this.callback as CallbackDispatcher
                val completer = this.completer as Completer

                // When analysis is detached, the completer fails with DetachedException and the
                // input image is left untouched here.
                if (config.attached)
                {
                    val tag: TagBundle = input.imageInfo().tagBundle()
                    val timestamp: Long = input.imageInfo().getTimestamp()
                    // With rotationDegrees 90 and outputRotationEnabled true, the recorded
                    // rotation is 0; with outputRotationEnabled false it stays 90.
                    val rotationDegrees: Int = if (config.outputRotationEnabled) 0 else config.rotationDegrees
                    val imageInfo = ImageInfo(tag, timestamp, rotationDegrees, matrix)

                    // The output image, when given, is used in place of the input, while tag,
                    // timestamp and matrix still come from the input.
                    val imageTaskFrame = ImageTaskFrame(output ?: input, null, imageInfo)
                    // An empty region leaves the frame's crop as it was.
                    if (!region.isEmpty) imageTaskFrame.setCropRect(region)

                    // The callback's target must be the DetectorState; it supplies both the closed
                    // flag and the detector.
                    val detectorState = callback.target as DetectorState
                    // With no image or a closed detector state, detection is skipped and the
                    // frame closed at once, but the completer still succeeds below.
                    if (imageTaskFrame.proxy.image() != null && detectorState.closed.not())
                    {
                        val image: Image = imageTaskFrame.proxy.image()!!
                        val rotation: Int = imageTaskFrame.info.getRotationDegrees()
                        val elapsedRealtime = SystemClock.elapsedRealtime()
                        // Rotations the InputFrame check rejects, and formats other than JPEG or
                        // YUV_420_888, throw here before any buffer is read.
                        val inputImage = Preconditions.checkNotNull(image, "Please provide a valid image").let()
                        { img ->
                            InputFrame.checkRotation(rotation)

                            Preconditions.checkArgument(
                                img.format == ImageFormat.JPEG || img.format == ImageFormat.YUV_420_888, "Only JPEG and YUV_420_888 are supported now"
                            )

                            val frame: InputFrame

                            val planes = img.planes
                            var size = 0
                            if (img.format == ImageFormat.JPEG)
                            {
                                // For JPEG, size is the compressed byte count of the single plane.
                                size = img.planes[0].buffer.limit()
                                Preconditions.checkArgument(img.format == ImageFormat.JPEG, "Only JPEG is supported now")
                                val jpegPlanes = img.planes

                                val bitmap = if (jpegPlanes == null || jpegPlanes.size != 1)
                                {
                                    throw IllegalArgumentException("Unexpected image format, JPEG should have exactly 1 image plane")
                                } else
                                {
                                    // The buffer is rewound to position 0 so the whole encoding is
                                    // copied even if it was read before, and remaining then equals
                                    // the full byte count.
                                    val byteBuffer = jpegPlanes[0].buffer
                                    (byteBuffer as Buffer).rewind()
                                    val remaining = byteBuffer.remaining()
                                    val byteArray = ByteArray(remaining)
                                    byteBuffer[byteArray]
                                    val decoded: Bitmap = BitmapFactory.decodeByteArray(byteArray, 0, remaining)
                                    val width: Int = decoded.width
                                    val height: Int = decoded.height

                                    // The frame is built from the bitmap without a rotation, so the bitmap is rotated here.
                                    if (rotation == 0) {
                                        Bitmap.createBitmap(
                                            decoded,
                                            0,
                                            0,
                                            width,
                                            height
                                        )
                                    } else {
                                        // Rotating by 90 or 270 swaps width and height in the new
                                        // bitmap, so the InputFrame's size reflects the rotated
                                        // image. Filtering smooths the result.
                                        val rotationMatrix = Matrix().apply { postRotate(rotation.toFloat()) }
                                        Bitmap.createBitmap(
                                            decoded,
                                            0,
                                            0,
                                            width,
                                            height,
                                            rotationMatrix,
                                            /* filter= */ true
                                        )
                                    }
                                }
                                frame = InputFrame(bitmap)
                            } else
                            {
                                // Each YUV plane is rewound so readers start from the beginning of
                                // its data.
                                for (plane in planes)
                                {
                                    if (plane.buffer != null)
                                    {
                                        (plane.buffer as Buffer).rewind()
                                    }
                                }
                                val width = img.width
                                val height = img.height
                                frame = InputFrame(img, width, height, rotation)
                                // This scales the Y plane limit by 3/2; for example, a Y plane
                                // limit of 307200 gives a size of 460800.
                                size = img.planes[0].buffer.limit() * 3 / 2
                            }

                            val format = img.format
                            val height = img.height
                            val width = img.width

                            // A logging event is recorded with format, timestamp, dimensions, byte
                            // size and rotation; the constant 5 is passed as it stands.
                            zzmu.zza(
                                zzms.zzb("vision-common"),
                                format,
                                5,
                                elapsedRealtime,
                                height,
                                width,
                                size,
                                rotation
                            )
                            frame
                        }

                        val detector: VisionDetector = detectorState.detector as VisionDetector
                        // Holding the detector's monitor keeps the closed check and the submission
                        // together, with no other code that locks the detector running in between.
                        val detectorTask: Task<Any?> = synchronized(detector)
                        {
                            Preconditions.checkNotNull(
                                inputImage,
                                "InputImage can not be null"
                            )
                            val result: Task<Any?>
                            // Both failure cases return an already failed task instead of
                            // throwing, so the listeners chained below still run.
                            if (detector.closed.get()) {
                                result = Tasks.forException(
                                    DetectionException(
                                        "This detector is already closed!",
                                        14
                                    )
                                )
                            } else if (inputImage.width < 32 || inputImage.height < 32) {
                                result = Tasks.forException(
                                    DetectionException(
                                        "InputImage width and height should be at least 32!",
                                        3
                                    )
                                )
                            } else {
                                result =
                                    detector.taskQueue.run(detector.executor, DetectionCallable(detector, inputImage), detector.cancellationSource.token)
                            }
                            result
                        }
                        val width = inputImage.width
                        val height = inputImage.height
                        // The InputFrame's width and height are captured so the success transform
                        // can use them.
                        val resultTask = detectorTask.onSuccessTask(b2_2(detector, width, height))
                        val resultHandler = FrameResultHandler(2, imageTaskFrame, detectorState)
                        // The first listener runs only on success. The second is attached with
                        // addOnCompleteListener, so it runs after success or failure.
                        resultTask.addOnSuccessListener(B2_2(resultHandler, 16))
                            .addOnCompleteListener(B2_2(imageTaskFrame, 17))
                    } else
                    {
                        // When there is no image or the detector state is closed, the frame is
                        // closed at once.
                        imageTaskFrame.close()
                    }

                    completer.set(null)
                } else
                {
                    completer.setException(DetachedException("ImageAnalysis is detached"))
                }
            }

            else ->
            {
                // The type 1 slots are cast back to what the second constructor stored and passed
                // to CameraLayout.p in its parameter order.
                val onChange = callback as Function2<*, *, *>
                val toggle = completer as CameraControlToggleLayout
                CameraLayout.p(
                    (input as CameraLayout),
                    (output as CameraAdjustmentBehavior),
                    (matrix as AdjustmentsComponent.Adjustment),
                    (region as AdjustmentsComponent.Processor),
                    onChange,
                    toggle,
                    (config as Boolean)
                )
            }
        }
    }

    // This builds a type 1 task that stores the adjustment arguments in the shared slots.
    constructor(
        layout: CameraLayout,
        behavior: CameraAdjustmentBehavior,
        adjustment: AdjustmentsComponent.Adjustment,
        processor: AdjustmentsComponent.Processor,
        onChange: Function2<*, *, *>,
        toggle: CameraControlToggleLayout,
        enabled: Boolean
    )
    {
        this.type = 1
        this.config = enabled
        this.input = layout
        this.output = behavior
        this.matrix = adjustment
        this.region = processor
        this.callback = onChange
        this.completer = toggle
    }

    companion object {
        /**
         * This matches the type set by the first constructor.
         */
        const val FEED_PROCESS_TASK_TYPE = 0
    }
}
