package com.landenia.camo.camera.framework

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.PointF
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CameraMetadata
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.CaptureResult
import android.hardware.camera2.TotalCaptureResult
import android.media.MediaCodec
import android.opengl.EGLExt
import android.opengl.GLES20
import android.util.Range
import android.util.Size
import android.view.Surface
import android.view.TextureView
import android.view.ViewGroup
import androidx.camera.core.impl.b1_2
import androidx.camera.core.impl.d1_2
import androidx.camera.core.impl.s0_2
import androidx.camera.core.impl.z0_2
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import cameracontrol.RequestControl
import cameracore.BoundCamera
import cameracore.CameraFilterSelector
import cameracore.ConfigBuilder
import cameracore.ExtendableBuilder
import cameracore.FocusAction
import cameracore.MeteringPoint
import cameracore.MeteringPointFactory
import cameracore.PreviewUseCase
import cameracore.ZoomMath
import camerainterop.Camera2Options
import com.landenia.camo.R
import com.landenia.camo.protocol.entity.HardwareSettings
import com.landenia.camo.protocol.entity.LensPosition
import com.landenia.camo.protocol.entity.ProtocolCameraSettings
import com.landenia.camo.protocol.entity.ProtocolDeviceInfo
import com.landenia.camo.protocol.entity.ProtocolSettings
import com.belrorix.camerakit.ImageProcessor
import com.belrorix.camerakit.ImageProcessors
import com.belrorix.camerakit.Session
import com.belrorix.camerakit.common.Consumer
import com.belrorix.camerakit.lenses.LensesComponent
import com.belrorix.camerakit.newBuilder
import common.FocusState
import common.GraphicsUtils
import common.JsonValues
import common.StreamState
import concurrency.MainExecutors
import controls.ControlSettings
import diagnostics.Logger
import egl.WindowSurface
import filters.CameraIdFilter
import futures.ProviderFuture
import gl.EglCore
import gl.GlUtil
import gl.LayerType
import gl.Rectangle
import gl.TextureFilter
import gl.VideoLayer
import interop.RequestOptionsExtender
import java.io.Closeable
import java.io.File
import java.nio.IntBuffer
import java.util.LinkedHashSet
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import json.JsonMap
import layout.WatermarkLayout
import logging.Log
import matrices.Projection
import messaging.Channel
import render.Renderer
import requestoptions.CaptureOptions
import selection.SelectorBuilder
import settings.CameraSettings
import sizes.SizeUtils
import streaming.SettingsResolver
import streaming.WatermarkType
import tuning.AwbMode
import tuning.CameraTuning
import tuning.NoiseReductionMode
import tuning.SceneMode

/**
 * Registers itself as a lifecycle observer and as the TextureView's surface listener when
 * constructed, so surface callbacks can arrive before invalidate has supplied any settings.
 */
class CameraVideoStream(
    private val lifecycleOwner: LifecycleOwner,
    private val context: Context,
    private val textureView: TextureView,
    callback: () -> Unit,
    private val onFrameCaptured: (Bitmap) -> Unit,
    private val onSettingsChange: (ProtocolSettings) -> Unit,
    private val onDeviceInfoChange: (ProtocolDeviceInfo) -> Unit,
    private val channel: Channel,
    logger: Logger,
    private val eventLogger: () -> Unit
) : LifecycleObserver, TextureView.SurfaceTextureListener, SurfaceTexture.OnFrameAvailableListener {

    /**
     * Holds the decoded custom watermark only until its scaled copy is uploaded to a texture; it
     * is recycled right after.
     */
    private var customWatermarkBitmap: Bitmap? = null
    /**
     * A single thread that runs the release callback for each camera Surface handed out in
     * startStreaming; onDestroy shuts it down.
     */
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()

    private val settingsResolver: SettingsResolver by lazy {
        SettingsResolver()
    }

    /**
     * Created on first use, which is the prepare call in startStreaming.
     */
    private val videoEncoder: CameraVideoEncoder by lazy {
        CameraVideoEncoder(this)
    }

    private val cameraManager: CameraManager by lazy {
        context.getSystemService(Context.CAMERA_SERVICE) as CameraManager
    }

    /**
     * Refilled from frameTexture on every frame. viewMatrix and videoMatrix are projections
     * computed in startStreaming for the view size and the video size, and are used only for
     * watermark drawing.
     */
    private val textureMatrix = FloatArray(16)
    private val viewMatrix = FloatArray(16)
    private val videoMatrix = FloatArray(16)

    /**
     * Fixed at -1, which matches none of the Surface.ROTATION_ constants, so every when on it
     * takes its default branch of 0 degrees.
     */
    private val surfaceRotation: Int = -1

    private var settings: CameraSettings? = null
    private var connected = false
    private var streamOnly = false
    private var camera: BoundCamera? = null

    private var captureSession: PreviewUseCase? = null
    private var frontFacing = false
    private lateinit var videoResolution: Size
    private var displayRotation: Int = 0

    private var watermarkType: WatermarkType = WatermarkType.CAMO
    private var watermarkBitmap: Bitmap? = null
    /**
     * Pixel size of the current watermark texture; it stays -1 x -1 until a watermark is first
     * built.
     */
    private var watermarkSize = Size(-1, -1)
    /**
     * Width used for the last CAMO watermark, compared against 7% of the video width so that a
     * resolution change forces a rebuild.
     */
    private var watermarkWidth = 0

    /**
     * Byte length of the custom watermark file that was last loaded; a different length on disk
     * triggers a reload.
     */
    private var customWatermarkSize = 0L

    private var eglCore: EglCore? = null
    private var cameraSurface: WindowSurface? = null
    private var encoderSurface: WindowSurface? = null

    /**
     * The one GL texture name shared by cameraTexture, frameTexture and the renderer's video
     * layer.
     */
    private var textureId: Int = 0
    private var frameTexture: SurfaceTexture? = null
    private var cameraTexture: SurfaceTexture? = null
    private var renderer: Renderer? = null
    private var videoLayer: VideoLayer? = null
    private var watermarkLayer: VideoLayer? = null
    private var watermarkFilter: TextureFilter? = null

    private var cameraKitSession: Session? = null
    private var lenses: List<LensesComponent.Lens>? = null
    private var lensId: String? = null
    private var effectName: String? = null
    /**
     * Start as no-op Closeables so releaseResources and invalidate can call close() before
     * startStreaming has connected anything.
     */
    private var frameOutputHandle: Closeable = Closeable { }
    private var inputHandle: Closeable = Closeable { }
    /**
     * Assigned only in onSurfaceTextureAvailable; unbindCamera and the restart branch of
     * invalidate read it.
     */
    private lateinit var cameraProviderFuture: ProviderFuture<ProcessCameraProvider>

    init {
        lifecycleOwner.lifecycle.addObserver(this)
        textureView.surfaceTextureListener = this
    }

    /**
     * Builds the CAMO watermark texture at most once per video width. It is called only from
     * onFrameAvailable, so the EGL surface made current there owns the texture it creates.
     */
    fun applyWatermark() {
        // Rebuilds when there is no bitmap or layer, when a custom watermark was active, or when
        // the video width changed. For example, 1920-wide video needs watermarkWidth 134.
        if (watermarkBitmap == null || watermarkType != WatermarkType.CAMO || watermarkLayer == null || watermarkWidth != (0.07 * videoResolution.width).toInt()) {
            watermarkType = WatermarkType.CAMO
            // The !! throws if the drawable resource cannot be loaded.
            val watermarkDrawable = GraphicsUtils.getDrawable(context, R.drawable.ic_watermark_31_jan_23)!!
            watermarkBitmap = com.bumptech.glide.d_2.E(watermarkDrawable)
            // The width is 7% of the video width and the height keeps the bitmap's aspect. A
            // 200x100 bitmap on 1920-wide video gives 134.4 x 67.2, stored as Size(134, 67).
            val width = 0.07f * videoResolution.width
            val height = watermarkBitmap!!.height.toFloat() / watermarkBitmap!!.width * width
            watermarkSize = Size(width.toInt(), height.toInt())

            // Releases the previous layer's GL resources before the reference is replaced, whether
            // that layer was CAMO or custom.
            watermarkLayer?.release()
            watermarkLayer = VideoLayer(LayerType.WATERMARK)
            watermarkFilter = TextureFilter(Rectangle(watermarkSize.width, watermarkSize.height))
            val watermarkTextureId = watermarkLayer!!.createTexture()
            watermarkFilter!!.textureId = watermarkTextureId
            watermarkWidth = width.toInt()

            // scale the bitmap to the watermark size
            watermarkBitmap = watermarkBitmap?.let {
                val matrix = Matrix()
                matrix.postScale(width / it.width, height / it.height)
                Bitmap.createBitmap(it, 0, 0, it.width, it.height, matrix, false)
            }
            // The upload has to happen before recycle. The reference stays non-null afterwards, so
            // the null check at the top does not by itself trigger a rebuild on the next frame.
            watermarkLayer!!.loadBitmap(watermarkBitmap, watermarkTextureId)

            watermarkBitmap?.recycle()
        }
    }

    /**
     * Returns whether a custom watermark layer is ready to draw. A missing file reports length 0
     * and returns false, as does an empty one; a decode failure or any exception also drops the
     * layer and returns false.
     */
    fun applyCustomWatermark(): Boolean {
        val filesDir = context.filesDir
        val customWatermarkFile = File(filesDir, "custom_water_mark")

        if (customWatermarkFile.length() == 0L) {
            return false
        }
        // Reloads only when the file length changed, when the CAMO watermark was active, or when
        // no layer exists. A file replaced by another with the same byte length is not noticed.
        if (customWatermarkSize != customWatermarkFile.length() || watermarkType != WatermarkType.CUSTOM || watermarkLayer == null) {
            watermarkType = WatermarkType.CUSTOM
            customWatermarkSize = customWatermarkFile.length()
            // decodeFile returns null for data it cannot decode, which is handled just below.
            customWatermarkBitmap = BitmapFactory.decodeFile(customWatermarkFile.path)

            if (customWatermarkBitmap == null) {
                Log.debug("CustomWatermark bitmap is null, skipping..")
                watermarkLayer?.release()
                watermarkLayer = null
                return false
            }

            Log.debug("ImageBytes count = ${customWatermarkFile.length()}")
            try {
                // The custom image is stretched to the full video width with its aspect kept. A
                // 640x160 image on 1280-wide video becomes 1280x320.
                val width = videoResolution.width.toFloat()
                val height = customWatermarkBitmap!!.height * width / customWatermarkBitmap!!.width
                val source = customWatermarkBitmap!!
                val matrix = Matrix()
                matrix.postScale(width / source.width, height / source.height)
                val scaledBitmap = Bitmap.createBitmap(source, 0, 0, source.width, source.height, matrix, false)
                watermarkSize = Size(scaledBitmap.width, scaledBitmap.height)

                watermarkLayer?.release()
                watermarkLayer = VideoLayer(LayerType.WATERMARK)
                watermarkFilter = TextureFilter(Rectangle(watermarkSize.width, watermarkSize.height))
                val watermarkTextureId = watermarkLayer!!.createTexture()
                watermarkFilter!!.textureId = watermarkTextureId
                watermarkLayer!!.loadBitmap(scaledBitmap, watermarkTextureId)
                // Only the decoded source is recycled here; scaledBitmap has already been uploaded
                // by loadBitmap.
                customWatermarkBitmap!!.recycle()

            } catch (ex: Exception) {
                Log.debug("Error happened while creating the image with message: ${ex.message}")
                watermarkLayer?.release()
                watermarkLayer = null
                return false
            }
        }

        return true
    }

    /**
     * Rebuilds the GL side of the pipeline on the TextureView's current surface. It expects
     * textureView.surfaceTexture to exist, which holds when it is called from
     * onSurfaceTextureAvailable.
     */
    fun setupSurfaces() {
        // Clears any previous context, surfaces and session first, so calling this again does not
        // leave a second pipeline alive.
        releaseResources()

        val surface = Surface(textureView.surfaceTexture)
        eglCore = EglCore()
        cameraSurface = WindowSurface(eglCore, surface, false)
        // Makes this context current, so the texture creation that follows belongs to it.
        cameraSurface?.makeCurrent()

        videoLayer = VideoLayer(LayerType.VIDEO_STREAM)

        renderer = Renderer(videoLayer!!)
        textureId = renderer!!.layer!!.createTexture()
        // The camera-facing SurfaceTexture is detached from GL. It is only a producer target, used
        // for the camera Surface and as the camera-kit input.
        cameraTexture = SurfaceTexture(textureId).also {
            it.detachFromGLContext()
        }
        // The output SurfaceTexture stays attached to textureId. Its frame callback drives every
        // render in onFrameAvailable.
        frameTexture = SurfaceTexture(textureId).apply {
            setOnFrameAvailableListener(this@CameraVideoStream)
        }

        GlUtil.checkGlError()
    }

    /**
     * Takes new settings from outside. With restartStream and active both true it tears the stream
     * down; otherwise it re-applies controls to the bound camera and then selects, clears or keeps
     * the camera-kit lens.
     */
    fun invalidate(active: Boolean, settings: CameraSettings, restartStream: Boolean, streamOnly: Boolean) {
        this.settings = settings
        val degrees = when (surfaceRotation) {
            Surface.ROTATION_0 -> 0
            Surface.ROTATION_90 -> 90
            Surface.ROTATION_180 -> 180
            Surface.ROTATION_270 -> 270
            else -> 0
        }
        // Because degrees is 0 here, this is settings.rotation normalised into 0..359. For
        // example, -90 gives (360 - 90) % 360 = 270, and -450 gives -90, which becomes 270 after
        // the correction.
        displayRotation = (360 - degrees + settings.rotation.toInt()) % 360
        if (displayRotation < 0) {
            displayRotation += 360
        }
        connected = active
        this.streamOnly = streamOnly
        // A null effectName keeps the previous effect rather than clearing it, while lensId is
        // always overwritten.
        effectName = settings.effectName ?: effectName
        lensId = settings.lensId
        videoResolution = settings.videoResolution
        Log.debug(
            "Invalidating Camera Video Stream! isConnected: $active \n                restart: $restartStream\n                "
        )

        if (restartStream && active) {
            Log.debug("restartStream and isConnected")
            unbindCamera()
            // Detaching and re-adding the view at index 0 makes the TextureView rebuild its
            // surface. onSurfaceTextureAvailable then runs setupSurfaces and startStreaming, since
            // connected was just set to true.
            val parent = textureView.parent as ViewGroup
            parent.removeView(textureView)
            parent.addView(textureView, 0)
            // Closing the handles and the session here means startStreaming must create fresh
            // ones.
            frameOutputHandle.close()
            inputHandle.close()
            cameraKitSession?.close()
        } else {
            Log.debug("ELSE of restartStream and isConnected")
            if (active) {
                if (restartStream && ::cameraProviderFuture.isInitialized) {
                    cameraProviderFuture.addListener(
                        Runnable {
                            startStreaming(
                                lifecycleOwner,
                                cameraProviderFuture.get(),
                                videoResolution,
                                settings.cameraId
                            )
                        },
                        MainExecutors.of(context)
                    )
                } else if (camera != null) {
                    // With a bound camera, only the controls are re-applied and the capture
                    // session is left as it is.
                    applyCameraSettings(cameraManager.getCameraCharacteristics(settings.cameraId))
                }
            }
            // Lens changes need both a session and the lens list fetched at the end of
            // startStreaming. Until that list arrives, every lookup below finds nothing and
            // returns.
            if (cameraKitSession != null) {
                if (effectName == "portrait" || effectName == "privacy") {
                    Log.debug("setting the lens to portrait")
                    var lens: LensesComponent.Lens? = null
                    lenses?.let { lensList ->
                        for (candidate in lensList) {
                            // portrait maps to the lens named Basic Portrait and privacy to Basic
                            // Privacy Blur; the first name match wins.
                            if (candidate.name.toString() == if (effectName == "portrait") "Basic Portrait" else "Basic Privacy Blur") {
                                lens = candidate
                                break
                            }
                        }
                    }
                    // When no lens matches, the method returns and the current lens stays applied.
                    if (lens == null) {
                        return
                    }

                    // The Boolean result of apply is ignored.
                    cameraKitSession!!.lenses.processor.apply(lens!!, Consumer<Boolean> { })
                } else if (lensId == null && effectName == null
                    || lensId == null && effectName == "off"
                    || lensId == "native:normal" && effectName == "off"
                    || lensId == "native:normal" && effectName == null
                ) {
                    // Reached when lensId is null or native:normal and the effect is null or off;
                    // this removes any applied lens.
                    cameraKitSession?.lenses?.processor?.clear(Consumer<Boolean> { })
                    return
                } else {
                    var lens: LensesComponent.Lens? = null
                    lenses?.let { lensList ->
                        for (candidate in lensList) {
                            // lensId values are matched against the snap: prefix plus the lens id.
                            if ("snap:${candidate.id}" == lensId) {
                                lens = candidate
                                break
                            }
                        }
                    }
                    if (lens == null) {
                        return
                    }

                    cameraKitSession!!.lenses.processor.apply(
                        lens!!,
                        Consumer<Boolean> { }
                    )
                }
            }
        }
    }

    /**
     * Pushes the current settings onto the bound camera and the video layer. It requires settings
     * to be non-null, and camera too, because of the camera!! below.
     */
    fun applyCameraSettings(cameraCharacteristics: CameraCharacteristics) {
        if (camera != null) {
            // When this check on the camera info fails, the torch is left untouched and only a
            // message is logged.
            if (camera!!.info().i()) {
                camera!!.control().enableTorch(settings?.flashEnabled ?: false)
            } else {
                Log.debug("Camera ${settings?.cameraId} has no flash unit!")
            }
        }

        // settings!! throws if invalidate has never run.
        videoLayer?.setFilter(settings!!.filter)
        videoLayer?.let { layer ->
            settings!!.tiltAngle?.let {
                // Converts degrees to radians, so 90 becomes about 1.5708. tiltEnabled is a float
                // flag of 1 or 0 rather than a Boolean.
                layer.tiltRadians = Math.toRadians(it.toDouble()).toFloat()
                layer.tiltEnabled = 1f
            } ?: run {
                layer.tiltEnabled = 0f
            }
        }
        videoLayer?.brightness = settings!!.brightness
        videoLayer?.contrast = settings!!.contrast
        videoLayer?.saturation = settings!!.saturation
        // A missing sharpness is passed as -1.
        videoLayer?.let { layer ->
            layer.sharpness = settings!!.sharpness?.toFloat() ?: -1f
        }
        // True when the view is wider than it is tall; it selects the frame size variant passed to
        // setFrame.
        val forceLandscapeVideo = textureView.run { textureView.width.toFloat() / this.height > 1f }
        videoLayer?.setFrame(settings!!.frameMode, settings!!.frameSize(forceLandscapeVideo))

        with(camera!!.control()) {
            // Cancels any lens-position request still pending from an earlier call, so requests do
            // not pile up.
            FocusState.lensFocusFuture?.cancel(true)
            val currentSettings = settings
            if (currentSettings != null && currentSettings.manualFocus) {
                val focusLensPosition = currentSettings.focusLensPosition
                if (focusLensPosition != null && !currentSettings.autoFraming) {
                    val requestControl = RequestControl.from(this)
                    this.cancelFocus()
                    requestControl.clearOptions()
                    // The minimum focus distance is in diopters, so the lens position acts as a
                    // fraction of it. A minimum of 10 with position 0.5 requests distance 5 with
                    // autofocus off.
                    val minFocusDistance =
                        cameraCharacteristics.get(CameraCharacteristics.LENS_INFO_MINIMUM_FOCUS_DISTANCE)
                    if (minFocusDistance != null) {
                        val newFocusLensPosition = z0_2.l()
                        newFocusLensPosition.p(
                            Camera2Options.captureRequestOption(CaptureRequest.CONTROL_AF_MODE),
                            CaptureRequest.CONTROL_AF_MODE_OFF
                        )
                        newFocusLensPosition.p(
                            Camera2Options.captureRequestOption(CaptureRequest.LENS_FOCUS_DISTANCE),
                            minFocusDistance * focusLensPosition
                        )
                        Log.info("Setting focus lens position to $focusLensPosition")
                        // The future is stored so that the next call can cancel it.
                        FocusState.lensFocusFuture = requestControl.addOptions(CaptureOptions(b1_2.i(newFocusLensPosition)))
                    }
                }
            }

            val cameraInfo = camera!!.info()
            // Focus is left alone when the focus point is not explicitly enabled and autoFraming
            // is false. A null autoFraming does not count as false, so that case still reaches the
            // else branch.
            if (settings?.focusPointEnabled != true && settings?.autoFraming == false) {
                Log.info("Not invalidating focus point of interest!")
            } else {
                // autoFraming always meters the centre of the frame.
                val point = if (settings?.autoFraming == true) {
                    PointF(0.5f, 0.5f)
                } else {
                    settings?.focusPoint
                }

                if (point == null) {
                    Log.debug("Clearing focus point of interest!")
                    this.cancelFocus()
                } else {
                    val requestControl = RequestControl.from(this)
                    requestControl.clearOptions()

                    val width = textureView.width.toFloat()
                    val height = textureView.height.toFloat()
                    val zoom = settings!!.zoom
                    // Maps a normalised point through zoom and pan into view pixels. With width
                    // 1000, zoom 2, pan 0 and x 0.5: 250 + 1000 - (250 + 500) = 500, so the centre
                    // stays at the centre.
                    val x = point.x / zoom * width + (settings!!.pan.x * width + (width - (width / zoom / 2 + width / 2)))
                    // Vertical pan enters with its sign reversed compared with horizontal pan.
                    val y = point.y / zoom * height + (settings!!.pan.y * -1 * height + (height - (height / zoom / 2 + height / 2)))

                    Log.info(
                        """Setting focus point of interest to 
        |X: $x of $width (${x / width}), 
        |Y: $y of $height ${y / height}""".trimMargin()
                    )

                    // Converts view pixels into the camera's metering coordinates, using the
                    // view's display and the camera info.
                    val factory = MeteringPointFactory(
                        textureView.display,
                        cameraInfo,
                        textureView.width.toFloat(),
                        textureView.height.toFloat()
                    )
                    val pt = factory.createPoint(x, y)
                    val meteringPoint = MeteringPoint(pt.x, pt.y, null)
                    val actionBuilder = FocusAction(meteringPoint)
                    this.startFocus(FocusAction(actionBuilder, 0))
                }
            }

            // Runs after the focus requests, so any controls it sets are applied last.
            ControlSettings.apply(settings, this)
        }

        // frontFacing, which selects drawFlipped, is true when the mirror setting and a
        // front-facing lens disagree. A front lens that is not mirrored gets flipped; a mirrored
        // front lens does not.
        val lensFacing = cameraManager.getCameraCharacteristics(settings!!.cameraId).get(CameraCharacteristics.LENS_FACING)
        val useFrontCamera = settings!!.mirrored && lensFacing != CameraCharacteristics.LENS_FACING_FRONT
        val useBackCamera = !settings!!.mirrored && lensFacing != null && lensFacing == CameraCharacteristics.LENS_FACING_FRONT
        frontFacing = useFrontCamera || useBackCamera
    }

    /**
     * Called from setupSurfaces and onPause. Session handles close first, then the textures and
     * window surfaces, and the EGL core goes last because those surfaces belong to it.
     */
    fun releaseResources() {
        frameOutputHandle.close()
        inputHandle.close()

        cameraKitSession?.close()

        cameraTexture?.release()
        cameraTexture = null

        cameraSurface?.release()
        cameraSurface = null

        encoderSurface?.release()
        encoderSurface = null

        frameTexture?.release()
        frameTexture = null

        // Only the renderer's layer reference is dropped here.
        renderer?.let {
            if (it.layer != null) {
                it.layer = null
            }
        }
        renderer = null

        watermarkLayer?.release()
        watermarkLayer = null

        // A null eglCore makes any onFrameAvailable that arrives later return immediately.
        eglCore?.release()
        eglCore = null
    }

    /**
     * Runs on the main executor once the provider future completes. size is the video resolution
     * from settings, and the method expects setupSurfaces to have run.
     */
    fun startStreaming(lifecycleOwner: LifecycleOwner, cameraProvider: ProcessCameraProvider, size: Size, cameraId: String) {
        Log.debug("Starting to stream!")

        // Drops any previous bindings, so a restart never holds two cameras at once.
        cameraProvider.unbindAll()

        // Both projections feed only the watermark passes in onFrameAvailable.
        Projection.compute(videoResolution, videoMatrix)
        Projection.compute(Size(textureView.width, textureView.height), viewMatrix)

        val builder0 = ConfigBuilder(2)

        // The size is always set long side first, so 1080x1920 becomes 1920x1080.
        val sizeI = Size(SizeUtils.longSide(size), SizeUtils.shortSide(size))
        builder0.options.p(s0_2.K2, sizeI)
        builder0.options.p(s0_2.H2, 1)
        builder0.options.p(s0_2.I2, 1)
        val extender = RequestOptionsExtender(builder0, 6)

        val characteristics = cameraManager.getCameraCharacteristics(cameraId)

        // SCENE_MODE
        val supportedSceneModes = characteristics.get(CameraCharacteristics.CONTROL_AVAILABLE_SCENE_MODES)
        // Each tuning mode is applied only when it is not NONE and the camera lists its id as
        // supported; otherwise the option is left unset and only a message is logged.
        val sceneMode = CameraTuning.sceneMode.get() as SceneMode
        if (sceneMode == SceneMode.NONE) {
            Log.debug("SCENE MODE is $sceneMode")
        } else if (supportedSceneModes != null && supportedSceneModes.contains(sceneMode.id)) {
            extender.setCaptureRequestOption(CaptureRequest.CONTROL_SCENE_MODE, sceneMode.id)
            Log.info("Using scene mode: $sceneMode")
        }

        // NOISE_REDUCTION_MODE
        val supportedNoiseReduction = characteristics.get(CameraCharacteristics.NOISE_REDUCTION_AVAILABLE_NOISE_REDUCTION_MODES)
        val noiseReductionMode = CameraTuning.noiseReductionMode.get() as NoiseReductionMode
        if (noiseReductionMode == NoiseReductionMode.NONE) {
            Log.debug("NOISE REDUCTION MODE is $noiseReductionMode")
        } else if (supportedNoiseReduction != null && supportedNoiseReduction.contains(noiseReductionMode.id)) {
            extender.setCaptureRequestOption(CaptureRequest.NOISE_REDUCTION_MODE, noiseReductionMode.id)
            Log.info("NOISE REDUCTION MODE is set to: $noiseReductionMode")
        }

        // Setup AWB mode
        val supportedAwb = characteristics.get(CameraCharacteristics.CONTROL_AWB_AVAILABLE_MODES)
        val awbMode = CameraTuning.awbMode.get() as AwbMode
        if (awbMode == AwbMode.NONE) {
            Log.debug("AWB MODE is $awbMode")
        } else if (supportedAwb != null && supportedAwb.contains(awbMode.id)) {
            extender.setCaptureRequestOption(CaptureRequest.CONTROL_AWB_MODE, awbMode.id)
            Log.info("AWB MODE is set to: $awbMode")
        }

        val settings = settings
        val settingsResolver = settingsResolver
        val onSettingsUpdated = onSettingsChange
        val onDeviceInfoUpdated = onDeviceInfoChange
        val userFocusLensPosition = settings?.focusLensPosition
        val minFocusDistance = characteristics.get(CameraCharacteristics.LENS_INFO_MINIMUM_FOCUS_DISTANCE)
        val minimumLensFocus = minFocusDistance?.toFloat()

        // Lens position reporting needs the MANUAL_SENSOR capability and a minimum focus distance
        // above 0. A fixed-focus camera reports 0, so it falls back to a single report of position
        // 0.
        val afSupported =
            characteristics.get(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES)
                ?.contains(CameraMetadata.REQUEST_AVAILABLE_CAPABILITIES_MANUAL_SENSOR) == true && (minimumLensFocus != null) && (minimumLensFocus > 0)

        if (!afSupported) {
            onSettingsUpdated(ProtocolSettings(HardwareSettings(LensPosition(0f))))
        }

        // Throttling state captured by the callback and updated on each report.
        var lastFocusUpdate = -1L
        var focusUpdateInterval = 5000f
        val captureCallback = object : CameraCaptureSession.CaptureCallback() {
            override fun onCaptureCompleted(
                session: CameraCaptureSession,
                request: CaptureRequest,
                result: TotalCaptureResult
            ) {
                if (!afSupported || minimumLensFocus == null) return
                // While the user holds a manual lens position, the camera's own value is not
                // reported back.
                if (settings?.manualFocus == true && userFocusLensPosition != null) return
                val now = System.currentTimeMillis()
                // At most one report per 5000 ms; the first result is always reported.
                if (lastFocusUpdate != -1L && now - lastFocusUpdate < focusUpdateInterval) return
                lastFocusUpdate = now
                val focusDistance = result.get(CaptureResult.LENS_FOCUS_DISTANCE) ?: return
                // This is the inverse of the mapping in applyCameraSettings. A distance of 2.5
                // with a minimum of 10 reports position 0.25.
                onSettingsUpdated(ProtocolSettings(HardwareSettings(LensPosition(focusDistance / minimumLensFocus))))
            }
        }

        (extender.builder as ExtendableBuilder).mutableConfig().p(Camera2Options.SESSION_CAPTURE_CALLBACK, captureCallback)

        val map = mutableMapOf<String, Any?>()
        // settings!! throws here if invalidate never ran. The extras carry the frames per second
        // and a constant 1 under their keys.
        map["d"] = JsonValues.of(settings!!.framesPerSecond)
        map["n"] = JsonValues.of(1)
        onDeviceInfoUpdated(ProtocolDeviceInfo(camera = ProtocolCameraSettings(extras = JsonMap(map))))

        // Select target fps range
        val selectedFpsRange = settings.framesPerSecond
        val supportedFpsRanges = characteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES)
        // Takes the first advertised range whose lower or upper bound equals the requested fps.
        // With none matching, no frame-rate option is set.
        val targetFpsRange = supportedFpsRanges?.firstOrNull {
            it.lower == selectedFpsRange || it.upper == selectedFpsRange
        }

        if (targetFpsRange != null) {
            Log.info("Setting target FPS range to: $targetFpsRange")
            // Fixes the auto-exposure range at the exact fps rather than using the advertised
            // range.
            extender.setCaptureRequestOption(
                CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE,
                Range(selectedFpsRange, selectedFpsRange)
            )

            // Frame duration in nanoseconds, so 30 fps gives 33,333,333 ns.
            extender.setCaptureRequestOption(CaptureRequest.SENSOR_FRAME_DURATION, 1_000_000_000L / selectedFpsRange)
        }

        extender.setCaptureRequestOption(CaptureRequest.CONTROL_CAPTURE_INTENT, CameraMetadata.CONTROL_CAPTURE_INTENT_VIDEO_RECORD)

        val captureConfig = d1_2(b1_2.i(builder0.options))

        s0_2.B(captureConfig)
        captureSession = PreviewUseCase(captureConfig)
        val builder = SelectorBuilder(7)

        val cameraSelector = CameraIdFilter(cameraId)
        builder.filters.add(cameraSelector)

        // Binds to the lifecycle owner, filtering only by camera id, so CameraX stops the camera
        // as the owner's lifecycle ends.
        camera = cameraProvider.bindToLifecycle(lifecycleOwner, CameraFilterSelector(builder.filters), captureSession!!)

        // Without setupSurfaces there is nowhere to render, so the method stops after binding and
        // sets no surface provider.
        if (cameraTexture == null) return

        // Each request gets a new Surface over cameraTexture, which is released on the executor
        // once the camera is done with it.
        captureSession?.setSurfaceProvider { request ->
            cameraTexture!!.setDefaultBufferSize(size.width, size.height)
            val providedSurface = Surface(cameraTexture)
            request.provideSurface(providedSurface, executor) { providedSurface.release() }
        }

        // A persistent input surface from MediaCodec, wrapped below as an EGL window surface,
        // receives the encoder pass.
        val encoderInputSurface: Surface = MediaCodec.createPersistentInputSurface()

        val control = camera!!.control()
        ControlSettings.apply(settings, control)

        // The encoder size follows the orientation of videoResolution. A size of 1920x1080 with
        // portrait 720x1280 video prepares 1080 x 1920.
        videoEncoder.prepare(
            encoderInputSurface,
            if (videoResolution.width > videoResolution.height) SizeUtils.longSide(size) else SizeUtils.shortSide(size),
            if (videoResolution.width > videoResolution.height) SizeUtils.shortSide(size) else SizeUtils.longSide(size),
            this.settings!!.framesPerSecond
        )

        // Shares eglCore with the preview surface, so one texture can be drawn into both.
        encoderSurface = WindowSurface(eglCore, encoderInputSurface, true)

        val settingsDisplayRotation = this.settings?.rotation?.toInt() ?: 0
        // Always 0, because surfaceRotation is -1; the branch taken below therefore depends only
        // on the settings rotation.
        val deviceDisplayRotation = when (surfaceRotation) {
            Surface.ROTATION_90 -> 90
            Surface.ROTATION_180 -> 180
            Surface.ROTATION_270 -> 270
            else -> 0
        }

        // Errors reported by the session are discarded by the empty consumer.
        cameraKitSession = Session.newBuilder(context)
            .handleErrorsWith(Consumer<Throwable> { })
            .build()

        // Both textures take the video size in display orientation. 1920x1080 video in portrait
        // gives buffers of 1080 x 1920.
        cameraTexture!!.setDefaultBufferSize(
            if (this.settings!!.isPortrait()) SizeUtils.shortSide(videoResolution) else SizeUtils.longSide(videoResolution),
            if (this.settings!!.isPortrait()) SizeUtils.longSide(videoResolution) else SizeUtils.shortSide(videoResolution)
        )
        frameTexture!!.setDefaultBufferSize(
            if (this.settings!!.isPortrait()) SizeUtils.shortSide(videoResolution) else SizeUtils.longSide(videoResolution),
            if (this.settings!!.isPortrait()) SizeUtils.longSide(videoResolution) else SizeUtils.shortSide(videoResolution)
        )
        // When the view and the video share an orientation, width and height pass through
        // unchanged; otherwise they are swapped. A square view or video falls into the swapped
        // branch.
        val input = (
                if ((textureView.width > textureView.height && videoResolution.width > videoResolution.height) || (textureView.width < textureView.height && videoResolution.width < videoResolution.height)) {
                    ImageProcessors.inputFrom(
                        cameraTexture!!,
                        videoResolution.width,
                        videoResolution.height,
                        0,
                        true,
                        50f,
                        50f
                    )
                } else {
                    ImageProcessors.inputFrom(
                        cameraTexture!!,
                        videoResolution.height,
                        videoResolution.width,
                        0,
                        true,
                        50f,
                        50f
                    )
                }
                )

        // Settings rotation 0 maps to output 0, 90 to 270, -90 to 90, and 180 or -180 to 180. Any
        // other value, such as 270, uses displayRotation, which is also 270.
        val output = (
                when {
                    (deviceDisplayRotation == 0 && settingsDisplayRotation == 0) || (deviceDisplayRotation == 90 && settingsDisplayRotation == 0) || (deviceDisplayRotation == 270 && settingsDisplayRotation == 0) -> {
                        ImageProcessors.outputFrom(
                            frameTexture!!,
                            ImageProcessor.Output.Purpose.PREVIEW,
                            0
                        )
                    }

                    (deviceDisplayRotation == 0 && settingsDisplayRotation == 90) || (deviceDisplayRotation == 90 && settingsDisplayRotation == 90) || (deviceDisplayRotation == 270 && settingsDisplayRotation == 90) -> {
                        ImageProcessors.outputFrom(
                            frameTexture!!,
                            ImageProcessor.Output.Purpose.PREVIEW,
                            270
                        )
                    }

                    (deviceDisplayRotation == 0 && settingsDisplayRotation == -90) || (deviceDisplayRotation == 90 && settingsDisplayRotation == -90) || (deviceDisplayRotation == 270 && settingsDisplayRotation == -90) -> {
                        ImageProcessors.outputFrom(
                            frameTexture!!,
                            ImageProcessor.Output.Purpose.PREVIEW,
                            90
                        )
                    }

                    (deviceDisplayRotation == 0 && settingsDisplayRotation == 180) || settingsDisplayRotation == -180 || (deviceDisplayRotation == 90 && settingsDisplayRotation == 180) || (deviceDisplayRotation == 90 && settingsDisplayRotation == -180) || (deviceDisplayRotation == 270 && settingsDisplayRotation == 180) || (deviceDisplayRotation == 270 && settingsDisplayRotation == -180) -> {
                        ImageProcessors.outputFrom(
                            frameTexture!!,
                            ImageProcessor.Output.Purpose.PREVIEW,
                            180
                        )
                    }

                    else -> {
                        ImageProcessors.outputFrom(
                            frameTexture!!,
                            ImageProcessor.Output.Purpose.PREVIEW,
                            displayRotation
                        )
                    }
                })


        Log.debug("connecting the surfaces to and from snapCameraKit")

        // A NullPointerException while connecting unbinds the camera and returns before lenses are
        // fetched, so lens switching in invalidate stays inactive.
        try {
            inputHandle = cameraKitSession!!.processor.connectInput(input)
            frameOutputHandle = cameraKitSession!!.processor.connectOutput(output)
        } catch (e: NullPointerException) {
            Log.forest.error("Null cameraKitSession, aborting...")
            unbindCamera()
            return
        }

        // Merges both group lists in insertion order and drops duplicates.
        val groups: MutableSet<String> = LinkedHashSet()
        this.settings!!.lensGroups?.let { groups.addAll(it) }
        this.settings!!.extraLensGroups?.let { groups.addAll(it) }

        // Fills lenses asynchronously; invalidate reads this list when choosing a lens.
        cameraKitSession!!.lenses.repository.get(LensesComponent.Repository.QueryCriteria.Available(groups)) { itLenses ->
            lenses = itLenses
        }
    }

    /**
     * Renders each processed frame twice: to the preview surface at view size, then, when
     * connected, to the encoder surface at video size. Both passes share textureId and the
     * renderer.
     */
    override fun onFrameAvailable(st: SurfaceTexture) {
        if (eglCore == null) {
            // stream is stopped, resources are freed.
            Log.debug("Skipping drawFrame after shutdown")
            return
        }

        // updateTexImage needs the context that owns textureId to be current, so this call must
        // come first.
        cameraSurface!!.makeCurrent()
        frameTexture!!.updateTexImage()

        frameTexture!!.getTransformMatrix(textureMatrix)

        // apply scale to the texture if for instance aspect ratios between view and video differ
        val shortestWidth = textureView.width
        val shortestHeight = textureView.height

        // Adjusts textureMatrix so that a video aspect differing from the view aspect is scaled
        // rather than distorted.
        GraphicsUtils.scaleToAspect(
            textureMatrix,
            videoResolution.width / videoResolution.height.toFloat(),
            textureView.width / textureView.height.toFloat()
        )

        // update viewport
        GLES20.glViewport(0, 0, shortestWidth, shortestHeight)
        // The aspect is long side over short, so 1920x1080 gives 1.777.
        val deviceZoomLevel = ZoomMath.offset(
            settings!!.pan,
            settings!!.zoom,
            (SizeUtils.longSide(videoResolution).toFloat() / SizeUtils.shortSide(videoResolution).toFloat())
        )
        // With hidePreview set, only frames up to a frameCount of 6 reach the preview.
        if (!settings!!.hidePreview || StreamState.frameCount <= 6L) {
            if (frontFacing) {
                renderer!!.drawFlipped(textureId, textureMatrix, settings!!.zoom, deviceZoomLevel)
            } else {
                renderer!!.draw(textureId, textureMatrix, settings!!.zoom, deviceZoomLevel)
            }
            // The CAMO watermark takes precedence; the custom one is drawn only when it is
            // disabled. Neither is drawn on the preview while disconnected or in stream-only mode.
            if (settings!!.watermarkEnabled && connected && !streamOnly) {
                applyWatermark()
                WatermarkLayout.place(watermarkFilter, Size(textureView.width, textureView.height), watermarkSize, false)
                watermarkFilter!!.draw(watermarkLayer!!, viewMatrix, GlUtil.IDENTITY_MATRIX)
            } else if (!settings!!.watermarkEnabled && connected && !streamOnly && settings!!.customWatermark != null) {
                if (applyCustomWatermark()) {
                    WatermarkLayout.place(
                        watermarkFilter,
                        Size(textureView.width, textureView.height),
                        watermarkSize,
                        true
                    )
                    watermarkFilter!!.draw(watermarkLayer!!, viewMatrix, GlUtil.IDENTITY_MATRIX)
                }
            }
        }

        // swap.
        cameraSurface!!.swapBuffers()

        // The encoder pass runs only while connected and after startStreaming has created
        // encoderSurface.
        if (encoderSurface != null && connected) {
            // Reloads the SurfaceTexture's own transform, since the preview pass left
            // textureMatrix aspect-scaled for the view.
            frameTexture!!.getTransformMatrix(textureMatrix)

            encoderSurface!!.makeCurrent()

            // Orients the viewport to match the video, for example 1280 x 720 for landscape video.
            val encoderShortWidth =
                if (videoResolution.width > videoResolution.height) SizeUtils.longSide(videoResolution) else SizeUtils.shortSide(
                    videoResolution
                )
            val encoderShortHeight =
                if (videoResolution.width > videoResolution.height) SizeUtils.shortSide(videoResolution) else SizeUtils.longSide(
                    videoResolution
                )

            // update viewport
            GLES20.glViewport(0, 0, encoderShortWidth, encoderShortHeight)

            val deviceZoomLevel = ZoomMath.offset(
                settings!!.pan,
                settings!!.zoom,
                (SizeUtils.longSide(videoResolution).toFloat() / SizeUtils.shortSide(videoResolution).toFloat())
            )
            if (frontFacing) {
                renderer!!.drawFlipped(textureId, textureMatrix, settings!!.zoom, deviceZoomLevel)
            } else {
                renderer!!.draw(textureId, textureMatrix, settings!!.zoom, deviceZoomLevel)
            }

            // The flag is cleared first, so each request captures exactly one frame. The frame is
            // read before any watermark is drawn, so the captured image has none.
            if (StreamState.captureFrame) {
                StreamState.captureFrame = false
                val pixelBuffer = IntArray(videoResolution.width * videoResolution.height)
                val pixelBufferBitmap =
                    IntBuffer.allocate(videoResolution.width * videoResolution.height)
                // glReadPixels reads the current encoder surface with its origin at the
                // bottom-left, so the rows come out upside down.
                GLES20.glReadPixels(
                    0, 0, videoResolution.width, videoResolution.height,
                    GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixelBufferBitmap
                )

                val pixelBufferArray = pixelBufferBitmap.array()
                // flip the rows vertically
                for (y in 0 until videoResolution.height) {
                    // Copies row y to row height-1-y; with a height of 720, row 0 becomes row 719.
                    System.arraycopy(
                        pixelBufferArray,
                        y * videoResolution.width,
                        pixelBuffer,
                        (videoResolution.height - y - 1) * videoResolution.width,
                        videoResolution.width
                    )
                }

                // convert raw data to bitmap
                val data = Bitmap.createBitmap(
                    videoResolution.width,
                    videoResolution.height,
                    Bitmap.Config.ARGB_8888
                )
                // The RGBA bytes are copied as they are into the bitmap's memory, which Android
                // lays out in that byte order for ARGB_8888.
                data.copyPixelsFromBuffer(IntBuffer.wrap(pixelBuffer))
                onFrameCaptured(data)
            }

            // Unlike the preview pass, the encoder pass does not check streamOnly.
            if (settings!!.watermarkEnabled) {
                applyWatermark()
                WatermarkLayout.place(watermarkFilter, videoResolution, watermarkSize, false)
                watermarkFilter!!.draw(watermarkLayer!!, videoMatrix, GlUtil.IDENTITY_MATRIX)
            } else if (settings!!.customWatermark != null) {
                if (applyCustomWatermark()) {
                    val shortWidth =
                        if (videoResolution.width > videoResolution.height) SizeUtils.longSide(
                            videoResolution
                        ) else SizeUtils.shortSide(
                            videoResolution
                        )
                    val shortHeight =
                        if (videoResolution.width > videoResolution.height) SizeUtils.shortSide(
                            videoResolution
                        ) else SizeUtils.longSide(
                            videoResolution
                        )
                    WatermarkLayout.place(watermarkFilter, Size(shortWidth, shortHeight), watermarkSize, true)
                    watermarkFilter!!.draw(watermarkLayer!!, videoMatrix, GlUtil.IDENTITY_MATRIX)
                }
            }

            // set the presentation time stamp
            val encoder = encoderSurface!!
            // The SurfaceTexture timestamp is in nanoseconds and has to be set before swapBuffers
            // so the encoder stamps this frame with it.
            val timestamp = frameTexture!!.timestamp
            EGLExt.eglPresentationTimeANDROID(encoder.eglCore!!.display, encoder.eglSurface, timestamp)

            // swap.
            encoderSurface!!.swapBuffers()
        }
    }

    /**
     * Starts the pipeline only while connected. Otherwise nothing is built until invalidate
     * restarts with active set, which re-adds the view and brings the surface back here.
     */
    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
        Log.debug("Surface created!")
        if (connected) {
            setupSurfaces()

            // Assigned before the listener is added, so unbindCamera and invalidate can later read
            // this same future.
            cameraProviderFuture = ProcessCameraProvider.getInstance(context)

            val degrees = when (surfaceRotation) {
                Surface.ROTATION_90 -> 90
                Surface.ROTATION_180 -> 180
                Surface.ROTATION_270 -> 270
                else -> 0
            }

            // Same normalisation as in invalidate, with a rotation of 0 used when settings are
            // absent.
            displayRotation =
                (360 - degrees + (settings?.rotation?.toInt() ?: 0)) % 360
            if (displayRotation < 0) {
                displayRotation += 360
            }

            // The camera is bound on the main thread once the provider is ready. settings!! throws
            // if invalidate never ran.
            cameraProviderFuture.addListener(
                Runnable {
                    startStreaming(
                        lifecycleOwner,
                        cameraProviderFuture.get(),
                        videoResolution,
                        settings!!.cameraId
                    )
                },
                MainExecutors.of(context)
            )
        }
    }

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
    }

    /**
     * Returning true lets the TextureView release its SurfaceTexture. The camera is unbound first
     * so it stops writing.
     */
    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        unbindCamera()
        return true
    }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
    }

    /**
     * cameraSurface is non-null only after setupSurfaces, which onSurfaceTextureAvailable runs
     * just before assigning cameraProviderFuture.
     */
    fun unbindCamera() {
        if (cameraSurface == null) return
        // get() blocks until the provider is ready, then removes every bound use case.
        cameraProviderFuture.get().unbindAll()
    }

    /**
     * Frees GL and session resources; the camera binding itself follows the lifecycle through
     * bindToLifecycle.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        releaseResources()
    }

    /**
     * Stops the executor used to release camera Surfaces.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        executor.shutdown()
    }
}
