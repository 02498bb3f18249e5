/*
 * Streams camera frames through a lens-processing session into OpenGL, and draws each frame both
 * to an on-screen TextureView and to a video encoder's input surface, with an optional watermark
 * on each. invalidate or onSurfaceTextureAvailable starts the camera on a fresh background thread.
 * onOpened then builds the EGL context, two SurfaceTextures that share one texture id, the lens
 * input and output connections, the encoder and the capture session. Camera frames land in
 * previewTexture, pass through cameraKitSession's processor into cameraSurfaceTexture, and each
 * arrival calls onFrameAvailable, which draws the preview pass and then the encoder pass.
 * applyCaptureParameters copies flash, frame rate, exposure, mirroring and focus from the stored
 * CamoSettings onto the live request; stopStreaming and releaseResources tear everything down,
 * releasing the EglCore after the surfaces made from it.
 */
package com.landenia.camo.camera.framework

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageFormat
import android.graphics.Matrix
import android.graphics.PointF
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.params.MeteringRectangle
import android.hardware.camera2.params.OutputConfiguration
import android.hardware.camera2.params.SessionConfiguration
import android.media.MediaCodec
import android.opengl.EGLExt
import android.opengl.GLES20
import android.os.Handler
import android.os.HandlerThread
import android.util.Range
import android.util.Size
import android.view.Surface
import android.view.TextureView
import android.view.ViewGroup

import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope

import camera.CaptureSessionCallback

import capture.FocusCaptureCallback

import com.landenia.camo.R
import com.belrorix.camerakit.ImageProcessor
import com.belrorix.camerakit.ImageProcessors
import com.belrorix.camerakit.Session
import com.belrorix.camerakit.lenses.LensesComponent
import com.belrorix.camerakit.newBuilder

import egl.WindowSurface

import geometry.aspectRatioOfRectangle

import gl.Drawable2d
import gl.EglCore
import gl.GlUtil
import gl.OverlaySprite
import gl.ProgramType
import gl.TextureProgram

import graphics.GraphicsUtils
import graphics.StreamFlags

import java.io.Closeable
import java.io.File
import java.nio.IntBuffer
import java.util.concurrent.Executors

import kotlin.math.max

import kotlinx.coroutines.launch

import layout.WatermarkLayout

import lenses.LensModes

import log.Log

import logging.Logger

import media.SizeUtils

import projection.Projection

import render.FrameRenderer

import settings.CamoSettings

import stream.CaptureParameterProcessor
import stream.WatermarkType

import transport.FrameChannel

/**
 * The class is its own camera-state callback, lifecycle observer, TextureView listener and frame
 * listener, so every callback reaches the same fields below. The openCamera calls in this class
 * need the camera permission to be granted before they run.
 */
@SuppressLint("MissingPermission")
class CameraVideoStream2(
    val owner: LifecycleOwner,
    val context: Context,
    val textureView: TextureView,
    extra: () -> Unit,
    val onFrameCaptured: (Bitmap) -> Unit,
    val processorCallback: (Any?) -> Unit,
    val sessionCallback: (Any?) -> Unit,
    val channel: FrameChannel,
    logger: Logger,
    val scope: () -> Unit,
) : CameraDevice.StateCallback(), LifecycleObserver, TextureView.SurfaceTextureListener,
    SurfaceTexture.OnFrameAvailableListener {

    /**
     * A new thread is started before each openCamera call and its handler is passed to openCamera,
     * so onOpened runs on that thread. stopBackgroundThread clears the thread but leaves
     * backgroundHandler set.
     */
    var backgroundThread: HandlerThread? = null
    var backgroundHandler: Handler? = null
    var cameraDevice: CameraDevice? = null
    /**
     * Built from TEMPLATE_PREVIEW in onOpened and changed in place by applyCaptureParameters. It
     * stays null until then, or if the device was already closed when the request was created.
     */
    var captureRequestBuilder: CaptureRequest.Builder? = null
    /**
     * applyCaptureParameters returns without doing anything while this is null.
     */
    var captureSession: CameraCaptureSession? = null
    var camoSettings: CamoSettings? = null
    /**
     * invalidate sets this to true, and nothing in this class sets it back to false.
     */
    var isConnected: Boolean = false
    var isSleeping: Boolean = false
    /**
     * Set in applyCaptureParameters; when true, both render passes use drawFrameMirrored instead
     * of drawFrame.
     */
    var isFrontCamera: Boolean = false
    /**
     * Set by invalidate. onOpened, the frame callback and both watermark methods read it, so
     * invalidate must run first or the access throws UninitializedPropertyAccessException.
     */
    lateinit var videoResolution: Size
    /**
     * Holds the pixel width of the last logo that was built. Starting at DEFAULT_OFFSET means the
     * first applyCamoWatermark call always rebuilds, unless the video is narrower than 15 pixels.
     */
    var watermarkOffset: Int =
        DEFAULT_OFFSET // We store the offset the watermark was created with
    var cameraKitSession: Session? = null
    var lensGroups: List<LensesComponent.Lens>? = null
    var customModeId: String? = null
    /**
     * invalidate keeps the previous value when the settings carry none, but customModeId is
     * overwritten even with null.
     */
    var backgroundMode: String? = null
    var encoderEglSurface: WindowSurface? = null
    var displayEglSurface: WindowSurface? = null
    var eglCore: EglCore? = null
    var previewTexture: SurfaceTexture? = null
    var cameraSurfaceTexture: SurfaceTexture? = null
    var renderer: FrameRenderer? = null
    var videoLayer: TextureProgram? = null
    var watermarkLayer: TextureProgram? = null
    var previewCaptureSurface: Surface? = null
    var overlayRenderer: OverlaySprite? = null
    /**
     * One GL texture name, created in onOpened and shared by both SurfaceTextures; the renderer
     * draws from it.
     */
    var textureId: Int = 0
    var watermarkBitmap: Bitmap? = null
    var customWatermarkBitmap: Bitmap? = null
    /**
     * A change to the custom watermark file is detected by its byte count alone.
     */
    var customWatermarkLength = 0L
    /**
     * These start as no-op closeables, so releaseResources can close them before onOpened has
     * connected anything.
     */
    var inputConnection: Closeable = Closeable { }
    var outputConnection: Closeable = Closeable { }
    /**
     * Filled from cameraSurfaceTexture on each frame. The two projection matrices below are set
     * once per onOpened, from the video size and the view size.
     */
    val textureMatrix: FloatArray = FloatArray(16)
    val previewMatrix: FloatArray = FloatArray(16)
    val encoderMatrix: FloatArray = FloatArray(16)
    var watermarkMode: WatermarkType = WatermarkType.CAMO
    /**
     * Stays at (-1, -1) until one of the watermark methods builds a watermark.
     */
    var watermarkSize: Size = Size(-1, -1)
    /**
     * A single thread, so capture-session callbacks passed through SessionConfiguration run one at
     * a time and in order.
     */
    val executor = Executors.newSingleThreadExecutor()
    val cameraManagerLazy = lazy { context.getSystemService(CameraManager::class.java) }
    val cameraManager: CameraManager
        get() = cameraManagerLazy.value
    /**
     * Created on first access. stopStreaming reads .value, so it creates the encoder even if
     * onOpened never started it.
     */
    val cameraVideoEncoderLazy = lazy { CameraVideoEncoder(scope, channel) }
    val rotation: Int = -1

    /**
     * Registering as the surfaceTextureListener is what lets the view becoming available reopen
     * the camera through onSurfaceTextureAvailable.
     */
    init {
        // Per-camera-usage stuff
        owner.lifecycle.addObserver(this)
        textureView.surfaceTextureListener = this
    }

    /**
     * Created on the first applyCaptureParameters that reaches the end, then reused for every
     * later call.
     */
    val sessionProcessorLazy = lazy { CaptureParameterProcessor() }

    /**
     * Rebuilds the logo only when it is missing, when the mode was custom, or when the video width
     * changed. Otherwise it just repositions the existing sprite. It creates GL textures, so it
     * must run with an EGL surface current, as onFrameAvailable ensures.
     */
    fun applyCamoWatermark(useVideoResolution: Boolean) {
        // For a 1920-wide video the expected offset is (1920 * 0.07).toInt() = 134, so a logo
        // built for a 1280-wide video (offset 89) fails this check and is rebuilt.
        if (watermarkBitmap == null || watermarkMode != WatermarkType.CAMO || watermarkLayer == null || watermarkOffset != (videoResolution.width * 0.07).toInt()) {
            watermarkMode = WatermarkType.CAMO
            watermarkBitmap =
                GraphicsUtils.loadDrawable(context, R.drawable.ic_watermark_31_jan_23)!!
                    .let { com.bumptech.glide.d_2.E(it) }
            // For a 1920-wide video and a 200x100 drawable, width = 134.4 and height = 100/200 *
            // 134.4 = 67.2, so watermarkSize becomes 134x67.
            val originalWatermarkWidth = videoResolution.width * 0.07f
            val watermarkHeight =
                (watermarkBitmap!!.height.toFloat() / watermarkBitmap!!.width) * originalWatermarkWidth
            watermarkSize = Size(originalWatermarkWidth.toInt(), watermarkHeight.toInt())

            // The old program is released before it is replaced, so its texture is not kept alive
            // alongside the new one.
            watermarkLayer?.release()
            watermarkLayer = TextureProgram(ProgramType.WATERMARK)
            overlayRenderer = OverlaySprite(Drawable2d(watermarkSize.width, watermarkSize.height))
            val watermarkSurfaceId = watermarkLayer!!.createTexture()
            overlayRenderer!!.textureId = watermarkSurfaceId
            // Set the watermark offset so we know when to update it again
            watermarkOffset = originalWatermarkWidth.toInt()

            // Scales the drawable so its pixel size matches originalWatermarkWidth by
            // watermarkHeight before it is uploaded.
            watermarkBitmap = watermarkBitmap?.let { bitmap ->
                val m = Matrix()
                val scaleX = originalWatermarkWidth / bitmap.width
                val scaleY = watermarkHeight / bitmap.height

                m.postScale(scaleX, scaleY)

                Bitmap.createBitmap(
                    bitmap,
                    0,
                    0,
                    bitmap.width,
                    bitmap.height,
                    m,
                    false
                )
            }


            watermarkLayer!!.loadBitmap(watermarkBitmap, watermarkSurfaceId)
            // The pixels already live in the GL texture. The recycled bitmap stays non-null, so
            // the null test above does not trigger a rebuild on the next frame.
            watermarkBitmap?.recycle()
        }
        // Positioning runs on every call, rebuilt or not, against the video size for the encoder
        // pass or the view size for the preview pass.
        if (useVideoResolution) {
            WatermarkLayout.position(
                overlayRenderer,
                videoResolution,
                watermarkSize,
                false
            )
        } else {
            WatermarkLayout.position(
                overlayRenderer,
                Size(textureView.width, textureView.height),
                watermarkSize,
                false
            )
        }
    }

    /**
     * Returns false when the file is missing or empty (File.length gives 0 for a missing file),
     * when decoding fails, or when scaling throws. Each failure path releases and nulls
     * watermarkLayer, so the next frame tries again. Callers check customWatermark first, because
     * the next line throws a NullPointerException when it is null.
     */
    fun applyCustomWatermark(useVideoResolution: Boolean): Boolean {
        camoSettings!!.customWatermark!!
        val imagePath = File(context.filesDir, "custom_water_mark")
        if (imagePath.length() == 0L) return false
        // A rebuild happens when the file size changed, when switching away from the default logo,
        // or after an earlier failure left watermarkLayer null.
        if (customWatermarkLength != imagePath.length() || watermarkMode != WatermarkType.CUSTOM || watermarkLayer == null) {
            watermarkMode = WatermarkType.CUSTOM
            customWatermarkLength = imagePath.length()
            customWatermarkBitmap =
                BitmapFactory.decodeFile(imagePath.path)

            if (customWatermarkBitmap != null) {
                Log.debug("ImageBytes count = ${imagePath.length()}")
                try {
                    // The image is scaled to the full video width while keeping its aspect ratio:
                    // a 640x320 file on a 1280-wide video becomes 1280x640.
                    val originalWatermarkWidth = videoResolution.width.toFloat()
                    val watermarkHeight =
                        customWatermarkBitmap!!.height * originalWatermarkWidth / customWatermarkBitmap!!.width

                    val bitmap = customWatermarkBitmap!!.run {
                        val m = Matrix()
                        val scaleX = originalWatermarkWidth / width.toFloat()
                        val scaleY = watermarkHeight / height.toFloat()

                        m.postScale(scaleX, scaleY)

                        Bitmap.createBitmap(
                            this,
                            0,
                            0,
                            width,
                            height,
                            m,
                            false
                        )
                    }

                    // The size is taken from the scaled bitmap, so any rounding in createBitmap is
                    // reflected in the sprite size.
                    watermarkSize = Size(bitmap.width, bitmap.height)
                    watermarkLayer?.release()
                    watermarkLayer = TextureProgram(ProgramType.WATERMARK)
                    overlayRenderer =
                        OverlaySprite(Drawable2d(watermarkSize.width, watermarkSize.height))
                    val watermarkSurfaceId = watermarkLayer!!.createTexture()
                    overlayRenderer!!.textureId = watermarkSurfaceId

                    watermarkLayer!!.loadBitmap(bitmap, watermarkSurfaceId)
                    // Only the decoded source is recycled here; the scaled copy was uploaded to
                    // the texture on the line above.
                    customWatermarkBitmap!!.recycle()

                } catch (e: Exception) {
                    Log.debug("Error happened while creating the image with message: ${e.message}")
                    watermarkLayer?.release()
                    watermarkLayer = null
                    return false
                }
            } else {
                Log.debug("CustomWatermark bitmap is null, skipping..")
                watermarkLayer?.release()
                watermarkLayer = null
                return false
            }
        }

        // The same choice of target size as applyCamoWatermark: the video size for the encoder
        // pass, the view size for the preview pass.
        val videoResizeSize: Size =
            if (useVideoResolution) {
                Size(videoResolution.width, videoResolution.height)
            } else {
                Size(textureView.width, textureView.height)
            }
        WatermarkLayout.position(
            overlayRenderer,
            videoResizeSize,
            watermarkSize,
            true
        )
        return true
    }

    /**
     * Stores the settings first, so that applyCaptureParameters and onOpened read them from the
     * fields. It then either stops, reopens the camera, or updates the running request in place.
     */
    fun invalidate(
        camoSettings: CamoSettings,
        restartStream: Boolean,
        sleeping: Boolean,
        paused: Boolean,
    ) {
        Log.tree.info(
            """
            Invalidating: 
                isConnected: true
                restartStream: $restartStream
                isSleeping: $sleeping
                isPaused: $paused
                camoSettings: $camoSettings
        """.trimIndent()
        )
        // Store arguments locally so they don't need to be passed around all the functions
        this.camoSettings = camoSettings
        this.isConnected = true
        this.isSleeping = sleeping
        this.backgroundMode = camoSettings.backgroundMode ?: this.backgroundMode
        this.customModeId = camoSettings.customModeId
        this.videoResolution = camoSettings.videoResolution

        // Sleeping or paused tears the stream down and does not reopen it.
        if (sleeping || paused) {
            stopStreaming()
        } else {
            if (restartStream) {
                Log.debug("Invalidate: Restarting stream.")
                if (this.isConnected) {
                    // Runs on the lifecycle scope. stopStreaming comes first, so the old thread,
                    // device and GL objects are gone before the new thread opens the camera.
                    owner.lifecycleScope.launch {
                        stopStreaming()
                        backgroundThread = HandlerThread("CameraBackground").also { it.start() }
                        backgroundHandler = Handler(backgroundThread!!.looper)
                        // The part of cameraId before "-" is opened as the device. For "0-2",
                        // camera "0" is opened.
                        cameraManager.openCamera(
                            this@CameraVideoStream2.camoSettings!!.cameraId.substringBefore("-"),
                            this@CameraVideoStream2,
                            backgroundHandler
                        )
                    }
                }
            } else {
                try {
                    Log.debug("Invalidate: Not restarting stream.")
                    // The part after "-" picks the characteristics. For "0-2" this is "2"; an id
                    // without "-" is used whole.
                    val ourCameraId =
                        camoSettings.cameraId.let { cameraId ->
                            when {
                                cameraId.contains("-") -> cameraId.substring(
                                    cameraId.indexOf(
                                        "-"
                                    ) + 1
                                )
                                else -> cameraId
                            }
                        }
                    val cameraCharacteristics = cameraManager.getCameraCharacteristics(ourCameraId)
                    // Only IllegalStateException is caught below; a CameraAccessException from the
                    // lookup above or from applyCaptureParameters reaches the caller.
                    applyCaptureParameters(cameraCharacteristics)

                    Log.verbose("Checking if cameraKit == null? ${cameraKitSession == null}")
                    // Lens modes are reapplied only while a session exists; lensGroups can still
                    // be null if the repository query has not answered yet.
                    cameraKitSession?.apply {
                        Log.debug("Invalidate: Invalidating cameraKit with background mode = $backgroundMode and customModeID = $customModeId")
                        LensModes.applyMode(backgroundMode, customModeId, this, lensGroups)
                    }
                } catch (e: IllegalStateException) {
                    Log.debug("Invalidate: error while invalidation ${e.message}")
                    Log.debug("I think cameraDevice is already closed the error message is ${e.message}")
                }
            }
        }
    }

    /**
     * Mutates the shared captureRequestBuilder and videoLayer. It returns early, changing nothing,
     * if not connected or before onOpened has produced a builder and a session exists. The
     * characteristics passed in supply the frame-rate ranges and the JPEG sizes used for focus
     * coordinates.
     */
    @Throws(CameraAccessException::class)
    fun applyCaptureParameters(characteristics: CameraCharacteristics) {
        // If we're disconnected, no-op
        if (!isConnected) return

        val captureRequestBuilder = this.captureRequestBuilder ?: return
        val captureSession = this.captureSession ?: return

        // invalidate stores the settings before it calls this method, so this non-null assertion
        // holds on that path.
        val camoSettings = this.camoSettings!!

        // Apply flash
        if (camoSettings.flashEnabled) {
            Log.debug("Invalidating flash on.")
            captureRequestBuilder.set(
                CaptureRequest.FLASH_MODE,
                CaptureRequest.FLASH_MODE_TORCH
            )
        } else {
            Log.debug("Invalidating flash off.")
            captureRequestBuilder.set(
                CaptureRequest.FLASH_MODE,
                CaptureRequest.FLASH_MODE_OFF
            )
        }

        // Apply OpenGL transforms
        videoLayer!!.apply {
            // The view's aspect ratio decides landscape, which picks the crop size; a 1080x1920
            // view gives 0.5625, which is portrait.
            val aspectRatio = textureView.width.toFloat() / textureView.height
            val isLandscape = aspectRatio > 1
            applyFlip(camoSettings.flipVertical)
            // A rotation of 90 sets rotationRadians to 1.5708 and rotationEnabled to 1; with no
            // rotation, rotationEnabled is 0 and the previous radians are left as they were.
            rotationEnabled = camoSettings.rotation?.let {
                rotationRadians = Math.toRadians(it.toDouble()).toFloat()
                1.0f
            } ?: 0.0f
            scaleX = camoSettings.scaleX
            scaleY = camoSettings.scaleY
            translateY = camoSettings.translateY
            // -1 is passed when no digital zoom is set.
            digitalZoom = camoSettings.digitalZoom ?: -1f
            setCrop(camoSettings.cropCenter, camoSettings.cropSize(isLandscape))
        }

        // Apply frame duration
        this.captureRequestBuilder!!.also { builder ->
            val supportedFpsRanges =
                characteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES)

            // Takes the first supported range that starts or ends at the requested fps, then pins
            // both ends to the requested fps. For fps 30 with [15,30] listed first, the result is
            // Range(30,30) and a frame duration of 1,000,000,000 / 30 = 33,333,333 ns. If nothing
            // matches, neither key is changed.
            val desiredFpsRange =
                supportedFpsRanges?.find {
                    it.lower == camoSettings.fps || it.upper == camoSettings.fps
                }
            desiredFpsRange?.also { fpsRange ->
                Log.verbose("Setting target FPS range to: $fpsRange")
                builder.set(
                    CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE,
                    Range(camoSettings.fps, camoSettings.fps)
                )
                builder.set(
                    CaptureRequest.SENSOR_FRAME_DURATION,
                    1_000_000_000L / camoSettings.fps
                )
            }
        }

        captureRequestBuilder.set(CaptureRequest.CONTROL_SCENE_MODE, 1)

        // Apply exposure
        this.camoSettings!!.also { ourCamoSettings ->
            captureRequestBuilder.also { builder ->
                Log.debug("Resetting Exposure is happening")
                // Manual exposure turns auto exposure off and sets time and ISO directly; with no
                // exposure settings, auto exposure is turned back on and the manual values are
                // left as they were.
                ourCamoSettings.exposure?.also {
                    Log.debug("Manual exposure")
                    // SENSOR_EXPOSURE_TIME takes nanoseconds, so an exposureTime of 0.01 becomes
                    // 10,000,000.
                    val exposureTimeMs = (it.exposureTime * 1_000_000_000).toLong()
                    val exposureISO = it.iso
                    Log.verbose(
                        "Setting " +
                                "exposure ISO to $exposureISO"
                    )
                    builder.set(
                        CaptureRequest.CONTROL_AE_MODE,
                        CaptureRequest.CONTROL_AE_MODE_OFF
                    )
                    builder.set(
                        CaptureRequest.SENSOR_EXPOSURE_TIME,
                        exposureTimeMs
                    )
                    builder.set(CaptureRequest.SENSOR_SENSITIVITY, exposureISO.toInt())
                    // Full face detection is requested only in the manual-exposure branch.
                    builder.set(
                        CaptureRequest.STATISTICS_FACE_DETECT_MODE,
                        CaptureRequest.STATISTICS_FACE_DETECT_MODE_FULL
                    )
                } ?: run {
                    Log.verbose("Turning on auto exposure!")
                    builder.set(
                        CaptureRequest.CONTROL_AE_MODE,
                        CaptureRequest.CONTROL_AE_MODE_ON
                    )
                }
            }

            //region Check camera facing
            val ourCameraId =
                ourCamoSettings.cameraId.let { cameraId ->
                    when {
                        cameraId.contains("-") -> cameraId.substring(cameraId.indexOf("-") + 1)
                        else -> cameraId
                    }
                }
            val cameraCharacteristics: CameraCharacteristics =
                cameraManager.getCameraCharacteristics(ourCameraId)
            val facing =
                cameraCharacteristics.get(CameraCharacteristics.LENS_FACING)
            // isFrontCamera ends up as mirrorEnabled XOR (lens faces front): a front lens with
            // mirroring off, or any other lens with mirroring on, is drawn mirrored.
            val isFacingFront =
                ourCamoSettings.mirrorEnabled && facing != CameraCharacteristics.LENS_FACING_FRONT
            val isFacingBack =
                !ourCamoSettings.mirrorEnabled && facing == CameraCharacteristics.LENS_FACING_FRONT
            this.isFrontCamera = isFacingFront || isFacingBack
            //endregion

            val rotation = textureView.display.rotation

            // The focus point is mapped into the pixel space of the largest JPEG size by area. The
            // !! assertions throw if the map or its sizes are missing.
            val largest = characteristics.get(
                CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP
            )!!.getOutputSizes(ImageFormat.JPEG).maxByOrNull { it.width * it.height }!!

            val finalCaptureRequestBuilder = captureRequestBuilder
            val finalCaptureSession = captureSession
            // The handler from the current open must still be set, or this throws before any focus
            // work is done.
            val finalBackgroundHandler = backgroundHandler!!

            // A fixed focus point that has not been explicitly requested leaves the rectangle
            // null.
            val meteringRectangle = if (!camoSettings.focusRequested && camoSettings.fixedFocusPoint) {
                Log.verbose("Not invalidating focus point of interest!")
                null
            } else {
                // A fixed focus point uses (0.5, 0.05) in normalised view coordinates; if no focus
                // point is set, the let below yields null.
                val interestFocus =
                    if (camoSettings.fixedFocusPoint) PointF(0.5f, 0.05f) else camoSettings.focusPoint
                Log.debug("FPOI: Clearing focus point of interest! $interestFocus")
                interestFocus?.let { fPoi ->
                    val largestX = largest.width.toFloat()
                    val largestY = largest.height.toFloat()
                    // With zoom 2 and no pan, x = fx / 2 * W + W / 4, so a tap at fx = 0.5 lands
                    // at W / 2, the centre. At zoom 1 it reduces to fx * W. Y uses the same
                    // formula with the pan sign reversed.
                    var touchedX =
                        fPoi.x / camoSettings.zoomLevel * largestX + (camoSettings.panOffset.x * largestX + (largestX - (largestX / camoSettings.zoomLevel / 2 + largestX / 2)))
                    var touchedY =
                        fPoi.y / camoSettings.zoomLevel * largestY + (camoSettings.panOffset.y * -1 * largestY + (largestY - (largestY / camoSettings.zoomLevel / 2 + largestY / 2)))
                    // Mirror the point around the centre for this display rotation
                    if (rotation == 3) {
                        // The value 3 is Surface.ROTATION_270. Both branches reduce to 2 * (W / 2)
                        // - x with integer halving: on a 4000-wide size, x = 1000 becomes 3000.
                        if (touchedX > largest.width / 2) {
                            touchedX -= largest.width / 2
                            touchedX = (largest.width / 2 - touchedX).toFloat()
                        } else {
                            touchedX = (largest.width / 2 - touchedX).toFloat()
                            touchedX += largest.width / 2
                        }
                        if (touchedY > largest.height / 2) {
                            touchedY -= largest.height / 2
                            touchedY = (largest.height / 2 - touchedY).toFloat()
                        } else {
                            touchedY = (largest.height / 2 - touchedY).toFloat()
                            touchedY += largest.height / 2
                        }
                    }

                    Log.verbose(
                        "Setting focus point of interest to \n        |X: $touchedX of $largestX (${touchedX / largestX}), \n        |Y: $touchedY of $largestY ${touchedY / largestY}".trimMargin()
                    )

                    Log.debug("FPOI $touchedX $touchedY  - settings: ${camoSettings.focusPoint}")

                    // A fixed 60x60 pixel box centred on the point, with its corner clamped at 0:
                    // a point at (100, 20) gives a box at (70, 0).
                    val meteringRectangle = MeteringRectangle(
                        max(touchedX.toInt() - 30, 0),
                        max(touchedY.toInt() - 30, 0),
                        60,
                        60,
                        MeteringRectangle.METERING_WEIGHT_MAX - 1
                    )
                    Log.debug(
                        "FPOI: meteringRectangle = ${meteringRectangle.width} - ${meteringRectangle.height} - ${meteringRectangle.x} - ${meteringRectangle.y}"
                    )
                    // Reissues the repeating request with everything set above (flash, frame rate,
                    // exposure) before the rectangle is passed on. This happens only when a focus
                    // point exists.
                    finalCaptureSession.setRepeatingRequest(
                        finalCaptureRequestBuilder.build(),
                        FocusCaptureCallback(finalCaptureRequestBuilder),
                        finalBackgroundHandler
                    )
                    meteringRectangle
                }
            }

            // The characteristics, settings, callbacks, session, builder, handler and rectangle
            // are handed on together; the rectangle is null when the focus point is kept.
            try {
                androidx.camera.extensions.internal.sessionprocessor.d_2.b(characteristics,
                    camoSettings,
                    sessionProcessorLazy.value,
                    processorCallback,
                    sessionCallback,
                    captureSession,
                    captureRequestBuilder,
                    backgroundHandler,
                    meteringRectangle)
            }catch (e: IllegalStateException) {
                // The camera may already be closed; the parameters are not applied then.
            }
        }
    }

    /**
     * Closes the lens connections first, then the Surfaces and SurfaceTextures, then the EGL
     * surfaces, and the EglCore last, because those surfaces belong to it. Nullable fields are
     * cleared, so a second call skips them. onOpened also calls this before building anything.
     */
    fun releaseResources() {

        // Close the active CameraKit output connection
        outputConnection.close()

        // Close the active CameraKit input connection
        inputConnection.close()

        // The session is closed but the field is kept; stopStreaming nulls it.
        cameraKitSession?.close()

        previewCaptureSurface?.release()
        previewCaptureSurface = null
        previewTexture?.release()
        previewTexture = null

        displayEglSurface?.release()
        displayEglSurface = null

        encoderEglSurface?.release()
        encoderEglSurface = null

        cameraSurfaceTexture?.release()
        cameraSurfaceTexture = null

        renderer?.let { r ->
            if (r.program != null) {
                // Only the renderer's program reference is dropped; videoLayer itself is not
                // released here.
                r.program = null
            }
        }
        renderer = null

        watermarkLayer?.release()
        watermarkLayer = null

        // Force release the EglCore
        eglCore?.release()
        eglCore = null

    }

    /**
     * join blocks until the looper has drained its queue, so this must not run on that thread. The
     * catch covers an interrupted join, leaving the field set.
     */
    fun stopBackgroundThread() {
        Log.debug("Stop background thread")
        try {
            backgroundThread?.quitSafely()
            backgroundThread?.join()
            backgroundThread = null
            System.gc()
        } catch (e: Exception) {
            Log.debug("Error while stopping background thread with message: ${e.message}")
        }
    }

    /**
     * Stops the camera thread before closing the device, so that no further callbacks run on it.
     * The encoder is stopped before the GL resources feeding it are released.
     */
    fun stopStreaming() {
        stopBackgroundThread()
        cameraDevice?.close()
        cameraKitSession?.close()
        cameraDevice = null
        cameraKitSession = null
        cameraVideoEncoderLazy.value.stop()
        releaseResources()

    }

    /**
     * Runs once per processed frame. It draws the preview pass and then the encoder pass, both
     * from the same latched image; after shutdown eglCore is null and the frame is dropped.
     */
    override fun onFrameAvailable(surfaceTexture: SurfaceTexture) {
        // If the eglCore is null, we are not in streaming state, just return
        if (eglCore == null) {
            Log.debug("Skipping drawFrame after shutdown")
            return
        }

        // Preview surface
        if (encoderEglSurface != null && isConnected) {
            displayEglSurface!!.makeCurrent()
            // Only the preview pass latches a new image; the encoder pass reuses it.
            cameraSurfaceTexture!!.updateTexImage()
            cameraSurfaceTexture!!.getTransformMatrix(textureMatrix)
            val viewWidth = textureView.width
            val viewHeight = textureView.height

            // Adjusts textureMatrix in place so that the video's aspect ratio fits the view's, for
            // example a 16:9 stream shown in a portrait view.
            GraphicsUtils.fitAspectRatio(
                textureMatrix,
                videoResolution.width.toFloat() / videoResolution.height,
                textureView.width.toFloat() / textureView.height
            )

            GLES20.glViewport(0, 0, viewWidth, viewHeight)
            val ourVideoResolution =
                SizeUtils.bufferWidth(videoResolution).toFloat() / SizeUtils.bufferHeight(videoResolution)

            val areaWidthPerViewHeight = aspectRatioOfRectangle(
                camoSettings!!.panOffset,
                camoSettings!!.zoomLevel,
                ourVideoResolution
            )

            // Draws the frame onto the preview surface.
            if (camoSettings!!.lowPowerPreview && StreamFlags.pauseCounter > 6) {
                // No-op
            } else {
                // The mirrored draw is used whenever applyCaptureParameters computed isFrontCamera
                // as true; see the XOR there.
                if (isFrontCamera) {
                    renderer!!.drawFrameMirrored(
                        textureId,
                        textureMatrix,
                        camoSettings!!.zoomLevel,
                        areaWidthPerViewHeight
                    )
                } else {
                    renderer!!.drawFrame(
                        textureId,
                        textureMatrix,
                        camoSettings!!.zoomLevel,
                        areaWidthPerViewHeight
                    )
                }
                // Draws the watermark
                if (camoSettings!!.showCamoWatermark && isConnected && !isSleeping) {
                    // Runs every frame, but only rebuilds when the logo's inputs changed; the
                    // false argument positions it against the view size.
                    applyCamoWatermark(false)
                    overlayRenderer!!.draw(watermarkLayer!!, previewMatrix, GlUtil.IDENTITY_MATRIX)
                } else if (!camoSettings!!.showCamoWatermark && isConnected && !isSleeping) {
                    camoSettings!!.customWatermark?.also { _ ->
                        if (applyCustomWatermark(false)) {
                            overlayRenderer!!.draw(watermarkLayer!!, previewMatrix, GlUtil.IDENTITY_MATRIX)
                        }
                    }
                }
            }
            // Swaps even when the low-power branch skipped drawing because pauseCounter exceeded
            // 6.
            displayEglSurface!!.swapBuffers()
        }

        // Encoder surface
        if (encoderEglSurface != null && isConnected) {

            // Fetching the matrix again discards the aspect fit applied for the view, so the
            // encoder pass draws the raw camera transform at video size.
            cameraSurfaceTexture!!.getTransformMatrix(textureMatrix)

            encoderEglSurface!!.makeCurrent()

            GLES20.glViewport(0, 0, videoResolution.width, videoResolution.height)

            val ourVideoResolution =
                SizeUtils.bufferWidth(videoResolution).toFloat() / SizeUtils.bufferHeight(videoResolution)
            val areaWidthPerViewHeight = aspectRatioOfRectangle(
                camoSettings!!.panOffset,
                camoSettings!!.zoomLevel,
                ourVideoResolution
            )
            if (isFrontCamera) {
                renderer!!.drawFrameMirrored(
                    textureId,
                    textureMatrix,
                    camoSettings!!.zoomLevel,
                    areaWidthPerViewHeight
                )
            } else {
                renderer!!.drawFrame(
                    textureId,
                    textureMatrix,
                    camoSettings!!.zoomLevel,
                    areaWidthPerViewHeight
                )
            }

            // The flag is cleared first, so one request yields one bitmap. Pixels are read before
            // the watermark is drawn, so the capture has no watermark.
            if (StreamFlags.captureNextFrame) {
                StreamFlags.captureNextFrame = false
                val bitmapBuffer =
                    IntArray(videoResolution.width * videoResolution.height)
                val bitmapSource =
                    IntBuffer.allocate(videoResolution.width * videoResolution.height)
                GLES20.glReadPixels(
                    0,
                    0,
                    videoResolution.width,
                    videoResolution.height,
                    GLES20.GL_RGBA,
                    GLES20.GL_UNSIGNED_BYTE,
                    bitmapSource
                )
                val bitmapArray = bitmapSource.array()
                // Flip the rows, GL reads bottom-up
                for (i in 0 until videoResolution.height) {
                    // GL rows start at the bottom: for a 720-row frame, source row 0 goes to row
                    // 719.
                    System.arraycopy(
                        bitmapArray,
                        i * videoResolution.width,
                        bitmapBuffer,
                        (videoResolution.height - i - 1) * videoResolution.width,
                        videoResolution.width
                    )
                }
                val bitmap = Bitmap.createBitmap(
                    videoResolution.width,
                    videoResolution.height,
                    Bitmap.Config.ARGB_8888
                )
                bitmap.copyPixelsFromBuffer(IntBuffer.wrap(bitmapBuffer))

                // Call the onFrame captured callback
                onFrameCaptured.invoke(bitmap)
            }
            // Draws the watermark
            if (camoSettings!!.showCamoWatermark) {
                // The encoder watermark is sized to the video and, unlike the preview, is not
                // gated on isSleeping.
                applyCamoWatermark(true)
                overlayRenderer!!.draw(watermarkLayer!!, encoderMatrix, GlUtil.IDENTITY_MATRIX)
            } else if (camoSettings!!.customWatermark != null) {
                if (applyCustomWatermark(true)) {
                    overlayRenderer!!.draw(watermarkLayer!!, encoderMatrix, GlUtil.IDENTITY_MATRIX)
                }
            }
            val encoderSurface = encoderEglSurface!!
            // The SurfaceTexture timestamp is in nanoseconds and is set as the frame's
            // presentation time before the swap queues it to the encoder.
            val timestamp = cameraSurfaceTexture!!.timestamp
            EGLExt.eglPresentationTimeANDROID(
                encoderSurface.eglCore!!.eglDisplay,
                encoderSurface.eglSurface,
                timestamp
            )
            encoderEglSurface!!.swapBuffers()
        }

    }

    // Called when the camera device has been opened.
    override fun onOpened(camera: CameraDevice) {
        // Both projections are fixed here from the current sizes; a later view resize keeps the
        // old previewMatrix until the camera is reopened.
        Projection.setOrtho(videoResolution, encoderMatrix)
        Projection.setOrtho(Size(textureView.width, textureView.height), previewMatrix)
        this.cameraDevice = camera // Assign the capture device.
        // Clear anything that may have been left around from last time.
        releaseResources()
        // Get a surface from the media view.
        val surface = Surface(textureView.surfaceTexture)
        // The new EglCore becomes the owner of both window surfaces and the shared texture.
        val core = EglCore()
        eglCore = core
        // Wrap the preview surface in an EglSurface.
        displayEglSurface = WindowSurface(core, surface, false).apply { makeCurrent() }

        // Create a renderer used to render frames onto the EglSurface.
        videoLayer =
            TextureProgram(ProgramType.VIDEO_STREAM).also { videoStreamLayer ->
                renderer =
                    FrameRenderer(videoStreamLayer).apply {
                        // Both SurfaceTextures are made from one texture name. previewTexture is
                        // detached at once and only carries camera output to the lens processor.
                        // cameraSurfaceTexture receives the processed frames and triggers
                        // onFrameAvailable.
                        textureId =
                            program!!.createTexture().also { textureId ->
                                previewTexture = SurfaceTexture(textureId).also { previewSurfaceTexture ->
                                    previewSurfaceTexture.detachFromGLContext()
                                }
                                cameraSurfaceTexture = SurfaceTexture(textureId).also { surfaceTexture ->
                                    surfaceTexture.setOnFrameAvailableListener(this@CameraVideoStream2)
                                }
                            }
                    }
            }
        GlUtil.checkGlErrors()
        // The input and output connections below attach to this session; releaseResources closes
        // them.
        cameraKitSession = Session.newBuilder(context).build()
        cameraKitSession?.also { cameraKitSession ->
            previewTexture!!.setDefaultBufferSize(
                SizeUtils.bufferWidth(videoResolution),
                SizeUtils.bufferHeight(videoResolution)
            )
            // The processed output is sized to the video, while the camera-facing texture uses
            // SizeUtils' buffer dimensions.
            cameraSurfaceTexture!!.setDefaultBufferSize(
                videoResolution.width,
                videoResolution.height
            )
            val inputFrameWidth: Int
            val inputFrameHeight: Int

            camoSettings!!.let {
                // When rotated, the video's orientation is kept if the view is portrait; otherwise
                // it is kept if the view is landscape. A 1920x1080 video in an unrotated portrait
                // view is fed as 1080x1920.
                val keepOrientation =
                    when {
                        it.isRotated() -> textureView.width <= textureView.height
                        else -> textureView.width > textureView.height
                    }

                if (keepOrientation) {
                    inputFrameWidth = videoResolution.width
                    inputFrameHeight = videoResolution.height
                } else {
                    inputFrameWidth = videoResolution.height
                    inputFrameHeight = videoResolution.width
                }
            }

            val input = ImageProcessors.inputFrom(
                previewTexture!!,
                inputFrameWidth,
                inputFrameHeight,
                0,
                true,
                50.0f,
                50.0f
            )

            // Maps the settings' rotationDegrees to an output rotation: 90 gives 270, -90 gives
            // 90, 180 or -180 gives 180, and anything else gives 0. A display rotation other than
            // the four constants counts as 0.
            val output = camoSettings!!.let { sets ->
                val displayRotation = when (rotation) {
                    Surface.ROTATION_0 -> 0
                    Surface.ROTATION_90 -> 90
                    Surface.ROTATION_180 -> 180
                    Surface.ROTATION_270 -> 270
                    else -> 0
                }
                val degree = sets.rotationDegrees.toInt()

                when {
                    displayRotation == 0 && degree == 0 || displayRotation == 90 && degree == 0 || displayRotation == 270 && degree == 0 ->
                        ImageProcessors.outputFrom(cameraSurfaceTexture!!, ImageProcessor.Output.Purpose.PREVIEW, 0)
                    displayRotation == 0 && degree == 90 || displayRotation == 90 && degree == 90 || displayRotation == 270 && degree == 90 ->
                        ImageProcessors.outputFrom(cameraSurfaceTexture!!, ImageProcessor.Output.Purpose.PREVIEW, 270)
                    displayRotation == 0 && degree == -90 || displayRotation == 90 && degree == -90 || displayRotation == 270 && degree == -90 ->
                        ImageProcessors.outputFrom(cameraSurfaceTexture!!, ImageProcessor.Output.Purpose.PREVIEW, 90)
                    displayRotation == 0 && degree == 180 || degree == -180 || displayRotation == 90 && degree == 180 || displayRotation == 90 && degree == -180 || displayRotation == 270 && degree == 180 || displayRotation == 270 && degree == -180 ->
                        ImageProcessors.outputFrom(cameraSurfaceTexture!!, ImageProcessor.Output.Purpose.PREVIEW, 180)
                    else -> ImageProcessors.outputFrom(cameraSurfaceTexture!!, ImageProcessor.Output.Purpose.PREVIEW, 0)
                }
            }
            Log.debug("connecting the surfaces to and from snapCameraKit")
            // Both connections are stored so that the next releaseResources can close them.
            inputConnection = cameraKitSession.processor.connectInput(input)
            outputConnection = cameraKitSession.processor.connectOutput(output)

            // A set, so group ids listed in both lists are queried only once.
            val groups: MutableSet<String> = mutableSetOf()
            camoSettings!!.lensGroupIds?.let { groups.addAll(it) }
            camoSettings!!.extraLensGroupIds?.let { groups.addAll(it) }

            // The answer arrives later. The mode is applied only for a Some result, and lensGroups
            // stays as it was otherwise.
            cameraKitSession.lenses.repository.get(
                LensesComponent.Repository.QueryCriteria.Available(groups)
            ) { result ->
                if (result is LensesComponent.Repository.Result.Some) {
                    lensGroups = result.lenses
                    LensModes.applyMode(backgroundMode, customModeId, this.cameraKitSession, lensGroups)
                }
            }
        }
        // The camera writes into previewTexture through this Surface; it is the request's only
        // target.
        val persistentSurface =
            Surface(previewTexture)
        previewCaptureSurface = persistentSurface
        // createCaptureRequest throws IllegalStateException once the device is closed; the builder
        // is then null and the branch below runs.
        captureRequestBuilder = try {
            cameraDevice?.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW)
        } catch (e: IllegalStateException) {
            Log.tree.error(
                "Error creating captureRequest, cameraDevice is already closed, stackTrace=${e.stackTrace}"
            )
            null
        }

        // Check if captureRequestBuilder is null, abort. It will be null if cameraDevice is closed.
        captureRequestBuilder?.also { captureRequestBuilder ->
            captureRequestBuilder.addTarget(persistentSurface)
            // Create a persistent input surface to put into the encoder
            val encoderSurface: Surface =
                MediaCodec.createPersistentInputSurface()
            // The encoder is fed by GL through the persistent surface, not directly by the camera.
            cameraVideoEncoderLazy.value.start(
                encoderSurface,
                videoResolution.width, videoResolution.height,
                camoSettings!!.fps
            )
            // Once this is set, onFrameAvailable starts drawing both passes.
            encoderEglSurface =
                WindowSurface(eglCore, encoderSurface, true)
            val surfaceConfig = OutputConfiguration(persistentSurface)

            val cameraId = camoSettings!!.cameraId
            val ourCameraId =
                when {
                    cameraId.contains("-") -> cameraId.substring(
                        cameraId.indexOf(
                            "-"
                        ) + 1
                    )
                    else -> cameraId
                }

            // Only ids in the "logical-physical" form route the output to a physical camera.
            if (cameraId.contains("-")) {
                surfaceConfig.setPhysicalCameraId(ourCameraId)
            }
            val outputConfigurations = listOf(surfaceConfig)
            val captureSessionCallback = CaptureSessionCallback(this, ourCameraId)
            // Configure the camera with the persistent capture-session
            val configuration = SessionConfiguration(
                SessionConfiguration.SESSION_REGULAR,
                outputConfigurations,
                executor,
                captureSessionCallback
            )
            // Session callbacks run on executor, not on the camera thread.
            cameraDevice?.createCaptureSession(configuration)
        } ?: run {
            // onOpened runs on the background thread, which cannot join itself; it ends once this
            // callback returns.
            backgroundThread?.quitSafely()
        }
    }

    /**
     * Closing, disconnection and errors of the device are not acted on here; only stopStreaming
     * closes the device.
     */
    override fun onClosed(camera: CameraDevice) {
    }

    override fun onDisconnected(cameraDevice: CameraDevice) {
    }

    override fun onError(camera: CameraDevice, p1: Int) {
    }

    /**
     * Reopens the camera with the same sequence as invalidate's restart path, but only when
     * settings exist, the stream is connected, not disabled, and not sleeping.
     */
    override fun onSurfaceTextureAvailable(surfaceTexture: SurfaceTexture, width: Int, height: Int) {
        camoSettings?.also {
            if (isConnected && !it.streamDisabled && !isSleeping) {
                if (isConnected) {
                    owner.lifecycleScope.launch {
                        stopStreaming()
                        backgroundThread = HandlerThread("CameraBackground").also { thread -> thread.start() }
                        backgroundHandler = Handler(backgroundThread!!.looper)
                        cameraManager.openCamera(
                            camoSettings!!.cameraId.substringBefore("-"),
                            this@CameraVideoStream2,
                            backgroundHandler
                        )
                    }
                }
            }
        }
    }

    /**
     * Moves the view to child index 0 of its parent. The parent must be a ViewGroup, or the cast
     * throws.
     */
    override fun onSurfaceTextureSizeChanged(
        p0: SurfaceTexture,
        p1: Int,
        p2: Int,
    ) {
        with(textureView) {
            val group = parent as ViewGroup
            group.removeView(this)
            group.addView(this, 0)
        }
    }

    /**
     * Returning true lets the TextureView release its SurfaceTexture itself once it is destroyed.
     */
    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean = true

    override fun onSurfaceTextureUpdated(p0: SurfaceTexture) {
    }

    /**
     * DEFAULT_OFFSET seeds watermarkOffset, so the first applyCamoWatermark call always builds the
     * logo.
     */
    companion object {
        const val DEFAULT_OFFSET = 0
    }
}
