/*
 * Opens a Camera2 device, sends its frames through a CameraKit processing session, and draws the
 * processed frames with OpenGL ES. The frames go both to a TextureView preview and to a MediaCodec
 * persistent input surface for encoding. invalidate takes new CamoSettings and does one of three
 * things: it closes the device when sleeping or paused, reopens it through invalidateVideoStream
 * when a restart is requested, or otherwise writes the settings into the live capture request
 * through applyCaptureSettings. Reopening completes in onOpened, which rebuilds the EGL core, two
 * SurfaceTextures sharing one texture id, the CameraKit connections, the encoder and the capture
 * session; onClosed tears these down through releaseResources. Each processed frame reaches
 * onFrameAvailable, which renders a preview pass and an encoder pass, can overlay the custom
 * watermark, and can read one frame back as a Bitmap.
 */
package app.camera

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
import android.hardware.camera2.CameraMetadata
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.params.MeteringRectangle
import android.hardware.camera2.params.OutputConfiguration
import android.hardware.camera2.params.SessionConfiguration
import android.media.MediaCodec
import android.opengl.EGLExt
import android.opengl.EGLSurface
import android.opengl.GLES20
import android.opengl.GLUtils
import android.os.Handler
import android.os.HandlerThread
import android.util.Range
import android.util.Size
import android.view.Surface
import android.view.TextureView

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.DefaultLifecycleObserver

import capture.fitTransformMatrix
import capture.syncCameraSettings
import kotlinx.coroutines.channels.Channel
import com.landenia.camo.protocol.entity.ProtocolCameraSettings
import com.landenia.camo.protocol.entity.ProtocolDeviceInfo
import com.landenia.camo.protocol.entity.ProtocolSettings
import com.belrorix.camerakit.ImageProcessor
import com.belrorix.camerakit.inputFrom
import com.belrorix.camerakit.outputFrom
import com.belrorix.camerakit.Session
import com.belrorix.camerakit.common.Consumer
import com.belrorix.camerakit.lenses.LensesComponent
import com.belrorix.camerakit.newBuilder
import effects.FocusCaptureCallback
import app.audio.ConnectionCallback
import app.gl.EglCore
import gl.GlUtil
import app.gl.FrameKind as ProgramType
import gl.SpriteRenderer
import gl.TextureProgram
import gl.TextureSize
import gl.WindowSurface
import gl.FullFrameRenderer
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import app.camo.connection.ConnectionCachePreferences as IsPhoneNotCapableOfHighBitrate
import projection.setupProjectionMatrix
import util.SizeUtils.smallerSide as bufferHeight
import util.SizeUtils.largerSide as bufferWidth
import resolution.isLandscape
import resolution.toTextureOffset
import app.camo.CamoSettings
import camera.CameraKitProvider
import java.nio.ByteBuffer
import app.agreement.UserAgreementIdStore as GetAgreementId
import app.agreement.UserAgreementStore as GetUserAgreementState
import app.agreement.OnboardingFinishedSetter as SetIsOnboardingFinished
import app.agreement.AgreementCheckedSetter as SetSnapAgreementCheckedFor
import app.agreement.OnboardingRestartSetter as SetSnapOnboardingRestart
import watermark.placeWatermark

import java.io.Closeable
import java.io.File
import java.nio.IntBuffer
import java.util.LinkedHashMap
import java.util.LinkedHashSet
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.math.max

import timber.log.Timber

/**
 * Manages the camera & the rendering pipeline.
 * [textureView] is the texture where the camera output will be rendered to.
 * [onBitmapReady] is called when a new [Bitmap] is ready to be sent back to Camo.
 */
class CamoCameraController(
	private val lifecycleOwner: LifecycleOwner,
	private val context: Context,
	private val textureView: TextureView,
	private val onBitmapReady: (Bitmap) -> Unit,
	private val onSettingsSent: (ProtocolSettings) -> Unit,
	private val onDeviceInfoReady: (ProtocolDeviceInfo) -> Unit,
	private val channel: Channel<ByteBuffer>,
	private val primaryAction: () -> Unit,
	private val secondaryAction: () -> Unit,
	private val isPhoneNotCapableOfHighBitrate: IsPhoneNotCapableOfHighBitrate,
	val getUserAgreementState: GetUserAgreementState,
	val getAgreementId: GetAgreementId,
	val setSnapAgreementCheckedFor: SetSnapAgreementCheckedFor,
	val setIsOnboardingFinished: SetIsOnboardingFinished,
	val setSnapOnboardingRestart: SetSnapOnboardingRestart
) : CameraDevice.StateCallback(), DefaultLifecycleObserver,
	TextureView.SurfaceTextureListener, SurfaceTexture.OnFrameAvailableListener {
	//region Rendering Fields
	var isConnected = false
	/**
	 * Last sleep and pause flags stored by invalidate. They block watermark drawing and
	 * surface-size restarts, and they let the next invalidate through even when the settings are
	 * unchanged.
	 */
	private var isSleeping = false
	private var isPaused = false
	/**
	 * True when exactly one of mirroring and a front-facing lens holds. It is set in
	 * applyCaptureSettings and reaches drawFrame only combined with isWatermarkEnabled.
	 */
	private var isFacingRotated = false
	/**
	 * Assigned on every invalidate call before any check, so it must not be read before the first
	 * invalidate.
	 */
	private lateinit var videoResolution: Size
	/**
	 * EGL window surface on the MediaCodec persistent input surface; both render passes in
	 * onFrameAvailable require it to be non-null.
	 */
	private var encoderRenderer: WindowSurface? = null
	private var previewRenderer: WindowSurface? = null
	private var eglCore: EglCore? = null
	/**
	 * Camera frames land here, because the capture request targets a Surface built on it, and it
	 * is also the CameraKit processor input.
	 */
	private var previewSurfaceTexture: SurfaceTexture? = null
	/**
	 * Receives CameraKit's processed output; its frame-available callback drives onFrameAvailable,
	 * which latches it into videoTextureId.
	 */
	private var cameraSurfaceTexture: SurfaceTexture? = null
	private var debugMetaProvider: FullFrameRenderer? = null
	private var videoStreamTexture: TextureProgram? = null
	/**
	 * Texture created by the stream program in onOpened; both SurfaceTextures are constructed on
	 * this id.
	 */
	private var videoTextureId: Int = 0
	private var customWatermarkBitmap: Bitmap? = null
	/**
	 * Length of the watermark file last decoded; any different length forces a reload in
	 * updateWatermark. It is 0 before the first load.
	 */
	private var lastWatermarkLength = 0L

	private var watermarkTexture: TextureProgram? = null
	private var watermarkRenderer: SpriteRenderer? = null
	private var previewCaptureSurface: Surface? = null

	// camera fields
	var cameraDevice: CameraDevice? = null
	var requestBuilder: CaptureRequest.Builder? = null
	var captureSession: CameraCaptureSession? = null
	var handlerThread: HandlerThread? = null
	var handler: Handler? = null
	var camoSettings: CamoSettings? = null
	var cameraKit: Session? = null
	var lenses: List<LensesComponent.Lens>? = null
	var customModeId: String? = null
	/**
	 * backgroundMode keeps its previous value when new settings carry no effectMode, while
	 * customModeId is overwritten even with null.
	 */
	var backgroundMode: String? = null
	/**
	 * Single-thread executor on which the capture session delivers its state callbacks.
	 */
	private val executor: ExecutorService = Executors.newSingleThreadExecutor()
	val cameraManager by lazy {
		context.getSystemService(
			Context.CAMERA_SERVICE
		) as CameraManager
	}
	/**
	 * Created on first use, either by releaseCodec in onClosed or by startEncoding in onOpened.
	 */
	private val cameraEncoder by lazy { CameraEncoder(lifecycleOwner, context, channel, primaryAction, secondaryAction) }
	/**
	 * Fixed at -1, which equals none of the Surface.ROTATION_* constants, so the rotation table in
	 * onOpened always takes rotatedX as 0.
	 */
	private val displayRotation = -1
	/**
	 * These start as no-op Closeables, so onOpened and releaseResources can close them before any
	 * CameraKit connection exists.
	 */
	private var outputConnection: Closeable = Closeable { }
	private var inputConnection: Closeable = Closeable { }
	/**
	 * Filled by getTransformMatrix on each frame; the preview pass fits it to the view, and the
	 * encoder pass overwrites it again.
	 */
	private val previewTransformMatrix = FloatArray(16)
	/**
	 * Projection matrices built in onOpened: previewMatrix for the view size, videoMatrix for the
	 * video resolution. The watermark sprite is drawn with the one matching its pass.
	 */
	private val previewMatrix = FloatArray(16)
	private val videoMatrix = FloatArray(16)
	/**
	 * Records which watermark the texture holds; updateWatermark reloads whenever it is not
	 * CUSTOM.
	 */
	private var cameraKind = WatermarkKind.CAMO
	/**
	 * (-1, -1) until a watermark bitmap is scaled, then the pixel size of the scaled bitmap.
	 */
	private var watermarkSize = Size(-1, -1)
	//endregion

	init {
		// Registering in init means surface availability and size changes reach this controller
		// from construction on.
		textureView.surfaceTextureListener = this
	}

	/**
	 * Handed to the CameraKit session builder in onOpened.
	 */
	private val legalProcessorSource = LensAgreementSource(this)
	/**
	 * The lambda reads the cameraKit field each time it is called, so the provider sees the
	 * session created by the latest onOpened.
	 */
	private val cameraKitProvider by lazy { CameraKitProvider { cameraKit } }


	/**
	 * Loads the custom watermark into a texture when it changed and positions it.
	 * Returns false when there is no watermark to draw.
	 * @param isCustomUploadMode: Positions the watermark against the video resolution instead of the view.
	 */
	fun updateWatermark(
		isCustomUploadMode: Boolean
	): Boolean {
		// Throws when camoSettings or its filter is null; both callers check filter first.
		camoSettings!!.filter!!

		// File.length() is 0 for a missing file as well as an empty one, so both cases return
		// false with no watermark.
		val imageFile = File(context.filesDir, "custom_water_mark")
		if (imageFile.length() == 0L) {
			return false
		}
		// Decodes and uploads only when the file length changed, another kind was loaded, or the
		// texture was dropped. Otherwise the cached texture and watermarkSize are reused and only
		// placement runs.
		if (lastWatermarkLength != imageFile.length() || cameraKind != WatermarkKind.CUSTOM || watermarkTexture == null) {
			cameraKind = WatermarkKind.CUSTOM
			lastWatermarkLength = imageFile.length()
			customWatermarkBitmap = BitmapFactory.decodeFile(
				imageFile.path
			)
			// A decode failure also drops any earlier texture, so the next frame tries the decode
			// again because watermarkTexture is null.
			if (customWatermarkBitmap == null) {
				Timber.d("CustomWatermark bitmap is null, skipping..")
				watermarkTexture?.release()
				watermarkTexture = null
				return false
			}

			Timber.d("ImageBytes count = ${imageFile.length()}")

			try {
				// Scale the watermark to the video width, keeping its aspect ratio
				val widthArgb = videoResolution.width.toFloat()
				// For a 1280-wide video and a 400x100 image, heightArgb = 1280 * 100 / 400 = 320.
				// Both scale factors are then 3.2, giving a 1280x320 sprite.
				val heightArgb = (videoResolution.width.toFloat() * customWatermarkBitmap!!.height / customWatermarkBitmap!!.width)

				val width = customWatermarkBitmap!!.width
				val height = customWatermarkBitmap!!.height
				val scaleWidth = widthArgb / width
				val scaleHeight = heightArgb / height

				val matrix = Matrix()
				matrix.postScale(scaleWidth, scaleHeight)

				val bitmap = Bitmap.createBitmap(customWatermarkBitmap!!, 0, 0, width, height, matrix, false)
				watermarkSize = Size(bitmap.width, bitmap.height)

				watermarkTexture?.release()
				// Each reload builds a fresh program and a sprite renderer sized to the new
				// bitmap, bound to the newly created texture id.
				watermarkTexture = TextureProgram(
					ProgramType.WATERMARK
				)
				val watermarkTextureSize = TextureSize(
					watermarkSize.width,
					watermarkSize.height
				)
				watermarkRenderer = SpriteRenderer(
					watermarkTextureSize
				)
				val textureId = watermarkTexture!!.createTexture()
				watermarkRenderer!!.textureId = textureId

				// Upload the bitmap with premultiplied alpha blending
				val textureTarget = watermarkTexture!!.textureTarget
				// These GL calls act on whichever EGL context is current; in onFrameAvailable that
				// is the preview or encoder surface of the shared eglCore.
				GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
				GLES20.glBindTexture(textureTarget, textureId)
				GLES20.glEnable(GLES20.GL_BLEND)
				// Blending is left enabled after this, so later draws on the same context blend
				// too.
				GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA)
				GLUtils.texImage2D(textureTarget, 0, GLES20.GL_RGBA, bitmap, 0)

				customWatermarkBitmap!!.recycle()
			} catch (e: Exception) {
				Timber.d("Error happened while creating the image with message: ${e.message}")
				watermarkTexture?.release()
				watermarkTexture = null
				return false
			}
		}

		// The encoder pass passes true to place the sprite against the video frame; the preview
		// pass places it against the view.
		if (isCustomUploadMode) {
			placeWatermark(
				watermarkRenderer,
				videoResolution.run { Size(width, height) },
				watermarkSize
			)
		} else {
			placeWatermark(
				watermarkRenderer,
				textureView.run { Size(width, height) },
				watermarkSize
			)
		}

		return true
	}

	// Applies a lens the session's repository answered with (LensResultConsumer mode 0).
	fun applyLens(lens: LensesComponent.Lens) {
		cameraKit!!.lenses.processor.apply(lens, LensResultConsumer(this, 1) as Consumer<Boolean>)
	}

	/**
	 * The connected flag, effect ids and videoResolution update on every call. The rest runs only
	 * when the settings differ or either the new or the stored state is sleeping or paused, so
	 * waking up always gets through.
	 */
	fun invalidate(
		settings: CamoSettings,
		restartStream: Boolean,
		isSleeping: Boolean,
		isPaused: Boolean
	) {
		val currentCameraId = settings.cameraId

		if (!isConnected) {
			isConnected = true
		}
		backgroundMode = settings.effectMode ?: backgroundMode
		customModeId = settings.customModeId
		videoResolution = settings.resolution

		if (camoSettings == null || camoSettings != settings || isSleeping || isPaused || this.isSleeping || this.isPaused) {
			Timber.i(
				"""
            Invalidating: 
                isConnected: $isConnected
                restartStream: $restartStream
                isSleeping: $isSleeping
                isPaused: $isPaused
                camoSettings: $settings
                threadName: ${Thread.currentThread().name}
        """.trimIndent()
			)
			this.isPaused = isPaused
			this.isSleeping = isSleeping
			this.camoSettings = settings

			Timber.d("Current selected cameraId = $currentCameraId")
			// Closing the device leads to onClosed, which stops the codec, paints the preview
			// black and releases the GL and CameraKit resources. A later invalidateVideoStream
			// reopens it.
			if (isSleeping || isPaused) {
				cameraDevice?.close()
			} else if (restartStream) {
				Timber.d("Invalidate: Restarting stream - threadName = ${Thread.currentThread().name}")
				invalidateVideoStream()
			} else {
				try {
					Timber.d("Invalidate: Not restarting stream.")
					// A cameraId such as "0-2" uses "2", the part after the first dash, for the
					// characteristics lookup.
					var finalCameraId = currentCameraId
					if (finalCameraId.contains("-")) {
						finalCameraId = finalCameraId.substring(finalCameraId.indexOf("-") + 1)
					}
					val cameraCharacteristics =
						cameraManager.getCameraCharacteristics(finalCameraId)
					applyCaptureSettings(cameraCharacteristics)
					Timber.e("Checking if cameraKit == null? ${cameraKit == null}")

					if (cameraKit != null) {
						Timber.d("Invalidate: Invalidating cameraKit with background mode = $backgroundMode and customModeID = $customModeId")
						ConnectionCallback(this, 2)(lenses.orEmpty())
					}
				} catch (e: IllegalStateException) {
					Timber.d("Invalidate: error while invalidation ${e.message}")
					Timber.d("I think cameraDevice is already closed the error message is ${e.message}")
				} catch (e: IllegalArgumentException) {
					Timber.d("Request settings are empty, could be a call happening in the beginning.")
				}
			}
		}
	}


	/**
	 * Applies capture settings to cameras.
	 */
	fun applyCaptureSettings(cameraCharacteristics: CameraCharacteristics) {
		// Writes settings into the shared requestBuilder and the stream program. It returns early
		// until onOpened has created the builder, and also while the session or handler is
		// missing.
		if (!isConnected) return

		// Needs a request builder, a capture session and a handler.
		if ((requestBuilder == null || captureSession == null) ||
			handler == null
		)
			return

		/////////// Torch ///////////
		if (camoSettings!!.isTorchEnabled) {
			Timber.d("Invalidating flash on.")
			requestBuilder!![CaptureRequest.FLASH_MODE] = CaptureRequest.FLASH_MODE_TORCH
		} else {
			Timber.d("Invalidating flash off.")
			requestBuilder!![CaptureRequest.FLASH_MODE] = CaptureRequest.FLASH_MODE_OFF
		}

		// videoStreamTexture is created in onOpened before requestBuilder, so once the guard above
		// passes it is set.
		val program = videoStreamTexture!!
		val settings = camoSettings!!
		// True when the view is wider than tall, e.g. 1920x1080 gives 1.78; it selects the output
		// size handed to setFillMode.
		val shouldFillHeight = textureView.width / textureView.height.toFloat() > 1

		/////////// Color Filter/Effect ///////////
		program.setColorFilter(settings.colorFilter)
		val hue = settings.hue
		if (hue != null) {
			// Degrees to radians: 90 becomes about 1.571. A null hue writes intensity 0 instead.
			program.hue = Math.toRadians(hue.toDouble()).toFloat()
			program.hueIntensity = 1f
		} else {
			program.hueIntensity = 0f
		}
		program.brightness = settings.brightness
		program.contrast = settings.contrast
		program.saturation = settings.saturation
		program.vignette = settings.vignette ?: -1f
		val outputSize = settings.outputSize(shouldFillHeight)
		program.setFillMode(settings.fillMode, outputSize)
		program.isWatermarkEnabled = settings.isWatermarkEnabled

		/////////// Frame Rate Setting ///////////

		val fpsRanges =
			cameraCharacteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES)
		val desiredFps = camoSettings!!.desiredFPS
		// Only the first range with a matching bound is used, and it is pinned to the desired rate,
		// e.g. [15, 30] with 15 requested becomes [15, 15]. Frame duration is in nanoseconds: 30 fps gives
		// 33,333,333. With no match, neither key is changed.
		fpsRanges?.find { it.lower == desiredFps || it.upper == desiredFps }?.let {
			Timber.e("Setting target FPS range to: $it")
			requestBuilder!![CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE] =
				Range(desiredFps, desiredFps)
			requestBuilder!![CaptureRequest.SENSOR_FRAME_DURATION] = 1_000_000_000L / desiredFps
		}

		/////////// Scene Mode ///////////
		requestBuilder!!.set(CaptureRequest.CONTROL_SCENE_MODE, CaptureRequest.CONTROL_SCENE_MODE_FACE_PRIORITY)

		/////////// CameraExposureMode ///////////
		camoSettings!!.run {
			Timber.d("Resetting Exposure is happening")
			val exposure = exposure
			if (exposure != null) {
				Timber.d("Manual exposure")
				// shutterSpeed in seconds becomes nanoseconds: 1/60 s gives 16,666,666. Auto
				// exposure is switched off so the manual time and ISO are used by the camera.
				val exposureTime: Long = (exposure.shutterSpeed * 1_000_000_000).toLong()
				val isoVal = exposure.iso
				Timber.e("Setting exposure ISO to $isoVal")
				requestBuilder!![CaptureRequest.CONTROL_AE_MODE] =
					CameraMetadata.CONTROL_AE_MODE_OFF
				requestBuilder!![CaptureRequest.SENSOR_EXPOSURE_TIME] = exposureTime
				requestBuilder!![CaptureRequest.SENSOR_SENSITIVITY] = isoVal.toInt()
				requestBuilder!![CaptureRequest.STATISTICS_FACE_DETECT_MODE] = 2
			} else {
				Timber.e("Turning on auto exposure!")
				requestBuilder!![CaptureRequest.CONTROL_AE_MODE] =
					CameraMetadata.CONTROL_AE_MODE_ON
			}
		}

		/////////// Rotate Aspect Ratio ///////////
		val cameraManager = cameraManager
		// Same dash rule as in invalidate: "0-2" reads the facing of camera "2".
		var finalCameraId = camoSettings!!.cameraId
		if (finalCameraId.contains("-")) {
			finalCameraId = finalCameraId.substring(finalCameraId.indexOf("-") + 1)
		}
		val characteristics1 = cameraManager.getCameraCharacteristics(finalCameraId)
		val lensFacing = characteristics1.get(CameraCharacteristics.LENS_FACING)
		// Together with the next assignment this works out as follows: a mirrored back camera
		// gives true, an unmirrored front camera gives true, and a mirrored front camera gives
		// false. An unknown facing counts as not front.
		isFacingRotated =
			camoSettings!!.isMirrorVideoEnabled &&
					(lensFacing == null ||
							lensFacing != CameraCharacteristics.LENS_FACING_FRONT)
		isFacingRotated = isFacingRotated || (!camoSettings!!
			.isMirrorVideoEnabled &&
				lensFacing != null &&
				lensFacing == CameraCharacteristics.LENS_FACING_FRONT)

		/////////// Focus Point Of Interest ///////////
		val rotation = textureView.display.rotation
		val map =
			cameraCharacteristics[CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP]!!
		// previewSize is the largest JPEG output by area, and metering coordinates are in its
		// pixels. On ties the first size is kept; with no JPEG sizes the !! below throws.
		val outputSizes = map.getOutputSizes(ImageFormat.JPEG)
		var defaultPreviewSize = if (outputSizes.isNotEmpty()) outputSizes[0] else null
		if (defaultPreviewSize != null) {
			var defaultArea = defaultPreviewSize.height * defaultPreviewSize.width
			for (it in outputSizes) {
				val thisArea = it.height * it.width

				if (defaultArea < thisArea) {
					defaultPreviewSize = it
					defaultArea = thisArea
				}
			}
		}
		val previewSize = defaultPreviewSize!!

		val builder = requestBuilder!!
		val cameraCaptureSession = captureSession!!
		val handler = handler!!
		var meteringRectangle: MeteringRectangle? = null

		val isCenteredFPOI =
			(camoSettings!!.focusPointOfInterest?.x == 0.5f && camoSettings!!.focusPointOfInterest?.y == 0.5f)

		// A metering point is set when the lens may be centered, when autofocus is off, or when
		// the requested point is exactly (0.5, 0.5). With autofocus on, the point is replaced by
		// (0.5, 0.05).
		if (camoSettings!!.isLensPotentiallyCentered ||
			(!camoSettings!!.autofocus || isCenteredFPOI)
		) {
			val settingsFocusPoint = camoSettings!!.focusPointOfInterest
			var fpoi = settingsFocusPoint
			if (camoSettings!!.autofocus) {
				fpoi = PointF(0.5f, 0.05f)
			}
			Timber.d("FPOI: Clearing focus point of interest! $fpoi")
			if (fpoi != null) {
				val surfaceWidth = previewSize.width.toFloat()
				val surfaceHeight = previewSize.height.toFloat()

				// Example with width 4000, scale 2, fpoi.x 0.5 and panOrigin.x 0: zoomDistanceX =
				// 1000 and previewRectExtraX = 4000 - 3000 = 1000, so previewX = 4000 * 0.25 +
				// 1000 = 2000, the center. Pan adds surfaceWidth * panOrigin.x, and the Y pan is
				// negated.
				var zoomDistanceX = (surfaceWidth / camoSettings!!.scale) / 2
				var zoomDistanceY = (surfaceHeight / camoSettings!!.scale) / 2
				var previewRectExtraX =
					(surfaceWidth - (zoomDistanceX + surfaceWidth / 2))
				var previewRectExtraY =
					(surfaceHeight - (zoomDistanceY + surfaceHeight / 2))
				var previewX = surfaceWidth * (fpoi.x / camoSettings!!.scale)
				var previewY = surfaceHeight * (fpoi.y / camoSettings!!.scale)
				var invertedPreviewX =
					surfaceWidth * camoSettings!!.panOrigin.x
				var invertedPreviewY =
					surfaceHeight * (camoSettings!!.panOrigin.y * -1)
				previewX += (previewRectExtraX + invertedPreviewX)
				previewY += (previewRectExtraY + invertedPreviewY)

				// ROTATION_270 mirrors the point through the center of previewSize: x 2500 on
				// width 4000 becomes 2000 - 500 = 1500, and y is mirrored the same way.
				if (rotation == Surface.ROTATION_270) {
					previewX =
						if (previewX > previewSize.width / 2) {
							val dif = previewX - previewSize.width / 2
							previewSize.width / 2 - dif
						} else {
							val difX = previewSize.width / 2 - previewX
							previewSize.width / 2 + difX
						}
					previewY =
						if (previewY > previewSize.height / 2) {
							val dif = previewY - previewSize.height / 2
							previewSize.height / 2 - dif
						} else {
							val difY = previewSize.height / 2 - previewY
							previewSize.height / 2 + difY
						}
				}

				Timber.e(
					"""Setting focus point of interest to 
        |X: $previewX of $surfaceWidth (${previewX / surfaceWidth}), 
        |Y: $previewY of $surfaceHeight ${previewY / surfaceHeight}"""
						.trimMargin()
				)
				Timber.d("FPOI $previewX $previewY  - settings: $settingsFocusPoint")
				// A 60x60 region with weight 999 whose corner is 30 px up and left of the point.
				// The corner is clamped at 0, so near the top or left edge the region shifts
				// rather than shrinks.
				meteringRectangle =
					MeteringRectangle(
						max(previewX.toInt() - 30, 0),
						max(previewY.toInt() - 30, 0),
						60,
						60,
						999
					)
				Timber.d("FPOI: meteringRectangle = ${meteringRectangle.width} - ${meteringRectangle.height} - ${meteringRectangle.x} - ${meteringRectangle.y}")

				// The repeating request is reissued only on this path; the metering rectangle
				// itself goes to syncCameraSettings below, null when no point was set.
				cameraCaptureSession.setRepeatingRequest(
					builder.build(),
					FocusCaptureCallback(builder),
					handler
				)
			}
		} else {
			Timber.e("Not invalidating focus point of interest! ${camoSettings!!.focusPointOfInterest}")
		}

		// IllegalStateException from the sync is ignored and CameraAccessException is only logged,
		// so the device info below is still sent.
		try {
			syncCameraSettings(
				cameraCharacteristics,
				camoSettings,
				cameraKitProvider,
				onSettingsSent,
				onDeviceInfoReady,
				captureSession,
				requestBuilder,
				this.handler,
				meteringRectangle
			)
		}
		catch (e: IllegalStateException) { }
		catch (e: CameraAccessException) {
			Timber.d("Fallback exception catching until Windows fixes the repetitive WB syncSettings during rotation.")
		}

		// After every settings pass, reports desiredFPS under key "d" and 1 under key "n";
		// LinkedHashMap keeps that key order.
		val extendedSettings = LinkedHashMap<String, JsonElement>()
		extendedSettings["d"] = JsonPrimitive(camoSettings!!.desiredFPS)
		extendedSettings["n"] = JsonPrimitive(1)
		onDeviceInfoReady(ProtocolDeviceInfo(
				cameraSettings = ProtocolCameraSettings(
					currentTargetFPS = JsonObject(extendedSettings)
				)
			))
	}

	@SuppressLint("MissingPermission")
	fun invalidateVideoStream() {
		// Nothing happens until invalidate has marked the controller connected.
		if (!isConnected) return

		// Reopens the selected camera on the background handler.
		lifecycleOwner.lifecycleScope.launch {
			val settings = camoSettings ?: return@launch
			// onClosed acts only while cameraDevice still refers to the closed device; once
			// onOpened stores the new one, a later onClosed for the old device is ignored.
			cameraDevice?.close()
			// The background thread is created once and reused, while the Handler is recreated.
			// openCamera gets the part before the dash, e.g. "0" for "0-2", and the result arrives
			// in onOpened.
			val thread = handlerThread ?: HandlerThread("CameraBackground").apply { start() }
			handlerThread = thread
			handler = Handler(thread.looper)
			cameraManager.openCamera(
				settings.cameraId.substringBefore("-"),
				this@CamoCameraController,
				handler
			)
		}
	}

	/**
	 * Releases the CameraKit connections, the surface textures and the GL resources.
	 */
	fun releaseResources() {
		// The EGL core is released last, after the window surfaces and textures that belong to it.
		// Nulling eglCore makes onFrameAvailable drop any frames still queued.
		outputConnection.close()
		inputConnection.close()
		cameraKit?.close()
		previewCaptureSurface?.release()
		previewCaptureSurface = null
		previewSurfaceTexture?.release()
		previewSurfaceTexture = null
		previewRenderer?.release()
		previewRenderer = null
		encoderRenderer?.release()
		encoderRenderer = null
		cameraSurfaceTexture?.release()
		cameraSurfaceTexture = null
		debugMetaProvider?.let {
			if (it.program != null) it.program = null
		}
		debugMetaProvider = null
		watermarkTexture?.release()
		watermarkTexture = null
		eglCore?.release()
		eglCore = null
	}

	override fun onClosed(camera: CameraDevice) {
		// Callbacks for a device other than the current one are ignored.
		if (camera != cameraDevice) return
		cameraEncoder.releaseCodec()

		// Paints one black frame so the view does not keep the last camera image after the device
		// closes.
		previewRenderer?.let { renderer ->
			renderer.makeCurrent()
			GLES20.glViewport(0, 0, textureView.width, textureView.height)
			GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1f)
			GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
			renderer.swapBuffers()
		}
		releaseResources()
	}

	override fun onDisconnected(camera: CameraDevice) {
	}

	override fun onError(camera: CameraDevice, error: Int) {}

	override fun onFrameAvailable(surface: SurfaceTexture) {
		// After releaseResources eglCore is null, so late frames return here instead of touching
		// released surfaces.
		if (eglCore == null) {
			Timber.d("Skipping drawFrame after shutdown")
			return
		}
		val view = textureView
		val restoreMatrix = previewTransformMatrix
		// Preview pass onto the TextureView.
		if (encoderRenderer != null && isConnected) {
			previewRenderer!!.makeCurrent()
			// updateTexImage runs once per frame here with the preview surface current; the
			// encoder pass draws the same latched image.
			cameraSurfaceTexture!!.updateTexImage()
			cameraSurfaceTexture!!.getTransformMatrix(restoreMatrix)
			val viewWidth = view.width
			val viewHeight = view.height
			// Example: a 1280x720 video gives cropScale 1.78, and a 1080x1920 view gives
			// aspectRatio 0.5625; fitTransformMatrix adjusts the texture transform from the two.
			val cropScale = videoResolution.width.toFloat() / videoResolution.height
			val aspectRatio = view.width.toFloat() / view.height
			fitTransformMatrix(
				restoreMatrix,
				cropScale,
				aspectRatio
			)
			GLES20.glViewport(
				0,
				0,
				viewWidth,
				viewHeight
			)

			val metaSettings = camoSettings!!

			bufferWidth(videoResolution)
			bufferHeight(videoResolution)
			val fpoi =
				metaSettings.panOrigin
			val postScale = toTextureOffset(fpoi)
			val viewSize = Size(view.width, view.height)

			// When the preview is neither visible nor forced, nothing is drawn, but the buffers
			// are still swapped below.
			if (camoSettings!!.isPreviewVisible || camoSettings!!.isPreviewForced) {
				debugMetaProvider!!.drawFrame(
					videoTextureId,
					previewTransformMatrix,
					camoSettings!!.scale,
					postScale,
					videoResolution,
					viewSize,
					isFacingRotated && camoSettings!!.isWatermarkEnabled
				)

				// The watermark is drawn after the frame so it sits on top; it is placed against
				// the view size and projected with previewMatrix.
				if (camoSettings!!.isWatermarkEnabled && isConnected && !isSleeping) {
					if (camoSettings!!.filter != null && updateWatermark(false)) {
						watermarkRenderer!!.draw(
							watermarkTexture!!,
							previewMatrix,
							GlUtil.IDENTITY_MATRIX
						)
					}
				}
			}

			previewRenderer!!.swapBuffers()
		}
		// Encoder pass onto the persistent input surface.
		if (encoderRenderer != null && isConnected) {
			// Re-reading the transform overwrites the fitted matrix, so the encoder draws with the
			// plain camera transform, without the view fit.
			cameraSurfaceTexture!!.getTransformMatrix(restoreMatrix)
			encoderRenderer!!.makeCurrent()
			val videoResolutionW = videoResolution.width
			val videoResolutionH = videoResolution.height
			// The viewport spans the full video resolution, so the encoded frame is sized to the
			// video and not to the view.
			GLES20.glViewport(
				0,
				0,
				videoResolutionW,
				videoResolutionH
			)
			val metaSettings = camoSettings!!
			bufferWidth(videoResolution)
			bufferHeight(videoResolution)
			val fpoi =
				metaSettings.panOrigin
			val postScale = toTextureOffset(fpoi)
			val viewSize = Size(view.width, view.height)

			val metadataRenderer = debugMetaProvider
			val isRotated = isFacingRotated && camoSettings!!.isWatermarkEnabled

			metadataRenderer!!.drawFrame(
				videoTextureId,
				previewTransformMatrix,
				camoSettings!!.scale,
				postScale,
				videoResolution,
				viewSize,
				isRotated
			)

			// Capture the frame as a bitmap when requested and clear the request.
			if (camoSettings!!.cleanFrameIsNeeded) {
				camoSettings = camoSettings!!.withDefaultFlags()

				// The readback runs after drawFrame but before the watermark draw, so the Bitmap
				// holds the processed frame without the watermark.
				val b = IntArray(
				videoResolution.width * videoResolution.height
			)

			val ib = IntBuffer.allocate(
				videoResolution.width * videoResolution.height
			)

			// Reads four RGBA bytes per pixel, so each Int in the buffer holds one pixel; GL
			// returns the bottom row first.
			GLES20.glReadPixels(
				0,
				0,
				videoResolution.width,
				videoResolution.height,
				GLES20.GL_RGBA,
				GLES20.GL_UNSIGNED_BYTE,
				ib
			)
			val pix = ib.array()

			// Flip the rows vertically
			for (i in 0..<videoResolution.height) {
				// Row i goes to row height - i - 1: with 720 rows, row 0 becomes row 719.
				System.arraycopy(
					pix,
					i * videoResolution.width,
					b,
					(videoResolution.height - i - 1) * videoResolution.width,
					videoResolution.width
				)
			}

			val output = Bitmap.createBitmap(
				videoResolution.width,
				videoResolution.height,
				Bitmap.Config.ARGB_8888
			)
			// ARGB_8888 keeps its bytes in RGBA order in memory, which matches the glReadPixels
			// output, so the raw copy needs no channel swap.
			output.copyPixelsFromBuffer(IntBuffer.wrap(b))
			onBitmapReady(output)
			}

			if (camoSettings!!.isWatermarkEnabled && isConnected && !isSleeping) {
				if (camoSettings!!.filter != null && updateWatermark(true)) {
					watermarkRenderer!!.draw(
						watermarkTexture!!,
						videoMatrix,
						GlUtil.IDENTITY_MATRIX
					)
				}
			}

			val renderer = encoderRenderer!!
			// The SurfaceTexture timestamp, in nanoseconds, is set as the presentation time before
			// the swap, so encoded frames carry camera timing rather than swap time.
			val timestamp = cameraSurfaceTexture!!.timestamp
			val core = renderer.eglCore as EglCore
			val eglSurface = renderer.eglSurface as EGLSurface?
			EGLExt.eglPresentationTimeANDROID(core.display, eglSurface, timestamp)
			encoderRenderer!!.swapBuffers()
		}
	}

	/**
	 * Order matters here: the previous device's resources are released before a new EGL core is
	 * made. The preview surface must also be current before the texture program and its texture
	 * are created.
	 */
	override fun onOpened(camera: CameraDevice) {
		Timber.d("Camera onOpened!")
		setupProjectionMatrix(
			videoMatrix,
			videoResolution
		)
		setupProjectionMatrix(
			previewMatrix,
			Size(textureView.width, textureView.height)
		)
		cameraDevice = camera
		//CleanupResources from the previous connection/invalidation
		releaseResources()

		val rotation = displayRotation
		//Setup all the resources needed
		val surface = Surface(
			textureView.surfaceTexture
		)
		eglCore =
			EglCore()
		previewRenderer = WindowSurface(
			eglCore!!,
			surface,
			false
		)
		previewRenderer!!.makeCurrent()
		videoStreamTexture = TextureProgram(
			ProgramType.VIDEO_STREAM
		)
		debugMetaProvider =
			FullFrameRenderer(
				videoStreamTexture!!
			)
		val streamProgram = debugMetaProvider!!.program as TextureProgram
		videoTextureId = streamProgram.createTexture()
		// Both SurfaceTextures are built on videoTextureId. The input one is detached at once, so
		// only cameraSurfaceTexture stays attached and is latched by updateTexImage.
		previewSurfaceTexture = SurfaceTexture(videoTextureId).apply {
			detachFromGLContext()
		}
		cameraSurfaceTexture = SurfaceTexture(videoTextureId).apply {
			setOnFrameAvailableListener(this@CamoCameraController)
		}
		GlUtil.checkGlError()
		//Instantiate new connection
		cameraKit = try {
			Session.COMPANION.newBuilder(context)
				.legalProcessorSource(legalProcessorSource)
				.handleErrorsWith { }
				.build()
		} catch (e: Exception) {
			null
		}

		if (cameraKit == null) {
			Timber.d("CameraKit is null and therefore resetting the connection.")
			return
		}

		// The camera writes at bufferWidth x bufferHeight of the video resolution; the output
		// buffer swaps the two when the view is not landscape.
		previewSurfaceTexture!!.setDefaultBufferSize(bufferWidth(videoResolution), bufferHeight(videoResolution))
		val textureViewSize = Size(textureView.width, textureView.height)
		cameraSurfaceTexture!!.setDefaultBufferSize(
			if (isLandscape(textureViewSize)) bufferWidth(videoResolution) else bufferHeight(videoResolution),
			if (isLandscape(textureViewSize)) bufferHeight(videoResolution) else bufferWidth(videoResolution)
		)

		val powerSaveChecker = camoSettings!!
		val videoSizeCheck = powerSaveChecker.resolution

		// Width and height are swapped when the video and the view differ in orientation. A
		// 720x1280 video in a landscape view is passed as 1280x720, and a 1280x720 video in a
		// portrait view as 720x1280.
		val input: ImageProcessor.Input =
			if (videoSizeCheck.width < videoSizeCheck.height) {
				if (textureView.width > textureView.height) {
					inputFrom(
						previewSurfaceTexture!!,
						videoResolution.height,
						videoResolution.width,
						0,
						true,
						50f,
						50f
					)
				} else {
					inputFrom(
						previewSurfaceTexture!!,
						videoResolution.width,
						videoResolution.height,
						0,
						true,
						50f,
						50f
					)
				}
			} else {
				if (textureView.width > textureView.height) {
					inputFrom(
						previewSurfaceTexture!!,
						videoResolution.width,
						videoResolution.height,
						0,
						true,
						50f,
						50f
					)
				} else {
					inputFrom(
						previewSurfaceTexture!!,
						videoResolution.height,
						videoResolution.width,
						0,
						true,
						50f,
						50f
					)
				}
			}

		//Build output rotation from the display rotation and the user-defined rotation
		val cameraSettingsCheck = camoSettings!!
		val rotatedX: Int = when (rotation) {
			Surface.ROTATION_90 -> 90
			Surface.ROTATION_180 -> 180
			Surface.ROTATION_270 -> 270
			Surface.ROTATION_0 -> 0
			else -> 0
		}
		val rotatedY: Int = cameraSettingsCheck.rotation.toInt()
		// User rotation maps to output rotation: 0 to 0, 90 to 270, -90 to 90, and 180 or -180 to
		// 180, for display rotations 0, 90 and 270. Any other combination gives 0.
		val sourceRotation: Int = when {
			rotatedX == 0 && rotatedY == 0 -> 0
			rotatedX == 90 && rotatedY == 0 -> 0
			rotatedX == 270 && rotatedY == 0 -> 0

			rotatedX == 0 && rotatedY == 90 -> 270
			rotatedX == 90 && rotatedY == 90 -> 270
			rotatedX == 270 && rotatedY == 90 -> 270

			rotatedX == 0 && rotatedY == -90 -> 90
			rotatedX == 90 && rotatedY == -90 -> 90
			rotatedX == 270 && rotatedY == -90 -> 90

			rotatedX == 0 && rotatedY == 180 -> 180
			rotatedY == -180 -> 180
			rotatedX == 90 && rotatedY == 180 -> 180
			rotatedX == 90 && rotatedY == -180 -> 180
			rotatedX == 270 && rotatedY == 180 -> 180
			rotatedX == 270 && rotatedY == -180 -> 180

			else -> 0
		}
		val output =
			outputFrom(
				cameraSurfaceTexture!!,
				ImageProcessor.Output.Purpose.PREVIEW,
				sourceRotation
			)

		//Connect the surfaces.
		Timber.d("connecting the surfaces to and from snapCameraKit")
		// Old connections are closed before new ones replace them, so each SurfaceTexture is
		// connected only once.
		outputConnection.close()
		inputConnection.close()
		inputConnection = cameraKit!!.processor.connectInput(input)
		outputConnection = cameraKit!!.processor.connectOutput(output)

		// LinkedHashSet merges main and additional group ids in order and drops duplicates.
		val supportedLenses: MutableSet<String> = LinkedHashSet()
		camoSettings!!.mainLensesGroupIds?.let {
			supportedLenses.addAll(it)
		}
		camoSettings!!.additionalLensGroupIds?.let {
			supportedLenses.addAll(it)
		}
		// Lenses arrive asynchronously. Until then, invalidate sees the previous list or none.
		cameraKit!!.lenses.repository.get(
			LensesComponent.Repository.QueryCriteria.Available(
				supportedLenses
			)
		) { result ->
			if (result is LensesComponent.Repository.Result.Some) {
				lenses = result.lenses
			}
		}

		//Prepare capture pass
		val previewSurface = Surface(previewSurfaceTexture)
		previewCaptureSurface = previewSurface
		// If creation fails, requestBuilder stays null and setup ends here, so
		// applyCaptureSettings keeps returning early.
		requestBuilder = try {
			cameraDevice?.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW)
		} catch (e: IllegalStateException) {
			Timber.d("Error creating captureRequest, captureRequest is not supported by this cameraDevice, stackTrace=${e.stackTrace}")
			null
		} catch (e: CameraAccessException) {
			Timber.d("Error creating captureRequest, cameraDevice is no longer connected, stackTrace=${e.stackTrace}")
			null
		} catch (e: IllegalArgumentException) {
			Timber.d("Error creating captureRequest, cameraDevice is already closed, stackTrace=${e.stackTrace}")
			null
		}
		val captureRequestBuilder = requestBuilder ?: return
		// Only the preview SurfaceTexture's Surface is a camera target; the encoder is fed by GL
		// drawing, not by the camera.
		captureRequestBuilder.addTarget(previewSurface)
		val persistentInputSurface =
			MediaCodec.createPersistentInputSurface()
		// The bitrate flag comes from shared preferences under "high_bitrate_key" and is false
		// when the key is absent.
		cameraEncoder.startEncoding(
			persistentInputSurface,
			videoResolution.width,
			videoResolution.height,
			camoSettings!!.desiredFPS,
			isPhoneNotCapableOfHighBitrate.sharedPreferences.getBoolean(
				"high_bitrate_key",
				false
			)
		)
		// Shares eglCore with the preview surface, so the same textures and programs draw into
		// both.
		encoderRenderer =
			WindowSurface(
				eglCore,
				persistentInputSurface,
				true
			)

		val outputConfiguration = OutputConfiguration(previewSurface)
		val cameraId = camoSettings!!.cameraId
		// For physical cameras the physical camera id follows the "-".
		val physicalCameraId = if (cameraId.contains("-")) {
			cameraId.substring(cameraId.indexOf("-") + 1)
		} else {
			cameraId
		}
		// The physical id is set only for dash ids; a plain id such as "0" is still passed to the
		// session callback as is.
		if (cameraId.contains("-")) {
			outputConfiguration.setPhysicalCameraId(physicalCameraId)
		}
		val sessionConfiguration = SessionConfiguration(
			SessionConfiguration.SESSION_REGULAR,
			listOf(outputConfiguration),
			executor,
			CameraSessionStateCallback(this, physicalCameraId)
		)
		// Creation failures are only logged, and setup ends without a session.
		try {
			this@CamoCameraController.cameraDevice?.createCaptureSession(
				sessionConfiguration
			)
		} catch (e: IllegalStateException) {
			Timber.d("Error creating captureRequest, captureRequest is not supported by this cameraDevice, stackTrace=${e.stackTrace}")
		} catch (e: CameraAccessException) {
			Timber.d("Error creating captureRequest, cameraDevice is no longer connected, stackTrace=${e.stackTrace}")
		} catch (e: IllegalArgumentException) {
			Timber.d("Error creating captureRequest, cameraDevice is already closed, stackTrace=${e.stackTrace}")
		}
	}

	override fun onSurfaceTextureAvailable(p0: SurfaceTexture, p1: Int, p2: Int) {
		if (camoSettings != null) {
			Timber.d("OnSurfaceTextureSizeAvailable.")

			// RESUMED is the highest lifecycle state, so compareTo >= 0 is true only while the
			// process is resumed.
			val isResumed =
				ProcessLifecycleOwner.get().lifecycle.currentState.compareTo(
					Lifecycle.State.RESUMED
				) >= 0

			if (this.isConnected) {
				val settings = camoSettings
				// Reopens only when the stream is inactive, the controller is awake and the
				// process is resumed; before the first invalidate, camoSettings is null and
				// nothing happens.
				if (settings != null && !settings.isStreamActive && !isSleeping && isResumed) {
					this.invalidateVideoStream()
				}
			}
		}
	}

	/**
	 * Returning true lets the TextureView release its SurfaceTexture after this call.
	 */
	override fun onSurfaceTextureDestroyed(p0: SurfaceTexture): Boolean {
		return true
	}

	override fun onSurfaceTextureSizeChanged(p0: SurfaceTexture, p1: Int, p2: Int) {
		val isResumed =
			ProcessLifecycleOwner.get().lifecycle.currentState.compareTo(
				Lifecycle.State.RESUMED
			) >= 0
		// A size change reopens the camera, so onOpened rebuilds the buffers, projection matrices
		// and input orientation for the new view size.
		if (this.isConnected && !this.isSleeping && !this.isPaused && isResumed) {
			Timber.d(
				"OnSurfaceTextureSizeChanged. isConnected=" +
						this.isConnected + "-isSleeping=" + this.isSleeping + "-isPaused=" +
						this.isPaused
			)
			invalidateVideoStream()
		}
	}

	override fun onSurfaceTextureUpdated(p0: SurfaceTexture) {
	}

	companion object {
		const val WATERMARK_TEXTURE_ID = 0
	}
}
