package capture

import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.params.MeteringRectangle
import android.hardware.camera2.params.RggbChannelVector
import android.opengl.Matrix
import android.os.Handler
import app.camo.CamoSettings
import camera.CameraKitProvider
import com.landenia.camo.protocol.entity.ProtocolCameraSettings
import com.landenia.camo.protocol.entity.ProtocolDeviceInfo
import com.landenia.camo.protocol.entity.ProtocolSettings
import kotlin.math.ln
import kotlin.math.pow
import timber.log.Timber

/**
 * Crops the camera texture transform [matrix] so that a frame of aspect [videoAspect] fills a
 * view of aspect [viewAspect] without distortion: the texture coordinates are scaled about the
 * centre on the axis that is too long. For example a 16:9 frame in a 9:19.5 view keeps
 * 0.46 / 1.78 = 26% of its width.
 */
fun fitTransformMatrix(matrix: FloatArray, videoAspect: Float, viewAspect: Float) {
    if (videoAspect <= 0f || viewAspect <= 0f || videoAspect.isNaN() || viewAspect.isNaN()) return
    var scaleX = 1f
    var scaleY = 1f
    if (viewAspect > videoAspect) {
        scaleY = videoAspect / viewAspect
    } else {
        scaleX = viewAspect / videoAspect
    }
    Matrix.translateM(matrix, 0, 0.5f, 0.5f, 0f)
    Matrix.scaleM(matrix, 0, scaleX, scaleY, 1f)
    Matrix.translateM(matrix, 0, -0.5f, -0.5f, 0f)
}

/**
 * Brings the running capture in line with [settings]: focus (the metering point when there is
 * one, else the manual lens position, else continuous autofocus), white balance (manual gains
 * from the temperature and tint, else auto), then restarts the repeating request on [handler].
 * Reports the camera's exposure ranges and current values to the studio through
 * [onDeviceInfoReady]. [onSettingsSent] and [cameraKitProvider] are the controller's; the
 * controller reports the frame rate itself after this call.
 */
fun syncCameraSettings(
    characteristics: CameraCharacteristics,
    settings: CamoSettings?,
    cameraKitProvider: CameraKitProvider,
    onSettingsSent: (ProtocolSettings) -> Unit,
    onDeviceInfoReady: (ProtocolDeviceInfo) -> Unit,
    captureSession: CameraCaptureSession?,
    requestBuilder: CaptureRequest.Builder?,
    handler: Handler?,
    meteringRectangle: MeteringRectangle?
) {
    val camoSettings = settings ?: return
    val builder = requestBuilder ?: return
    val session = captureSession ?: return

    /////////// Focus ///////////
    val maxAfRegions = characteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AF) ?: 0
    val maxAeRegions = characteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AE) ?: 0
    val minFocusDistance = characteristics.get(CameraCharacteristics.LENS_INFO_MINIMUM_FOCUS_DISTANCE) ?: 0f
    val lensPosition = camoSettings.focusLensPosition
    if (meteringRectangle != null && maxAfRegions > 0) {
        builder.set(CaptureRequest.CONTROL_AF_REGIONS, arrayOf(meteringRectangle))
        if (maxAeRegions > 0) {
            builder.set(CaptureRequest.CONTROL_AE_REGIONS, arrayOf(meteringRectangle))
        }
        builder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_AUTO)
        builder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_IDLE)
    } else if (!camoSettings.autofocus && lensPosition != null && minFocusDistance > 0f) {
        // The studio's lens position runs from 0 (nearest) to 1 (infinity); camera2 measures
        // focus in diopters, 0 being infinity.
        builder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_OFF)
        builder.set(CaptureRequest.LENS_FOCUS_DISTANCE, minFocusDistance * (1f - lensPosition.coerceIn(0f, 1f)))
    } else {
        builder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO)
        builder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_IDLE)
    }

    /////////// White balance ///////////
    val whiteBalance = camoSettings.whiteBalance
    if (whiteBalance != null) {
        builder.set(CaptureRequest.CONTROL_AWB_MODE, CaptureRequest.CONTROL_AWB_MODE_OFF)
        builder.set(CaptureRequest.COLOR_CORRECTION_MODE, CaptureRequest.COLOR_CORRECTION_MODE_TRANSFORM_MATRIX)
        builder.set(CaptureRequest.COLOR_CORRECTION_GAINS, whiteBalanceGains(whiteBalance.temperature, whiteBalance.tint))
    } else {
        builder.set(CaptureRequest.CONTROL_AWB_MODE, CaptureRequest.CONTROL_AWB_MODE_AUTO)
    }

    session.setRepeatingRequest(builder.build(), null, handler)
    if (meteringRectangle != null && maxAfRegions > 0) {
        builder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_START)
        session.capture(builder.build(), null, handler)
        builder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_IDLE)
    }

    val isoRange = characteristics.get(CameraCharacteristics.SENSOR_INFO_SENSITIVITY_RANGE)
    val exposureRange = characteristics.get(CameraCharacteristics.SENSOR_INFO_EXPOSURE_TIME_RANGE)
    val exposure = camoSettings.exposure
    Timber.d("Synced camera settings: exposure=%s, whiteBalance=%s, metering=%s", exposure, whiteBalance, meteringRectangle)
    onDeviceInfoReady(
        ProtocolDeviceInfo(
            cameraSettings = ProtocolCameraSettings(
                maxISO = isoRange?.upper,
                minISO = isoRange?.lower,
                // Exposure durations go to the studio in seconds; camera2 gives nanoseconds.
                minExposureDuration = exposureRange?.lower?.let { it / 1_000_000_000f },
                maxExposureDuration = exposureRange?.upper?.let { it / 1_000_000_000f },
                currentExposureDuration = exposure?.shutterSpeed,
                currentISO = exposure?.iso,
                currentTemperature = whiteBalance?.temperature,
                currentTint = whiteBalance?.tint,
            )
        )
    )
}

/**
 * Per-channel gains that neutralise a light of [temperature] kelvin (Tanner Helland's
 * approximation of the black-body colour), with [tint] moving green (negative) or magenta
 * (positive), normalised so that green is 1.
 */
private fun whiteBalanceGains(temperature: Float, tint: Float): RggbChannelVector {
    val t = temperature.coerceIn(1000f, 40000f) / 100f
    val red = if (t <= 66f) 255f else (329.698727446f * (t - 60f).toDouble().pow(-0.1332047592).toFloat())
    val green = if (t <= 66f) {
        (99.4708025861f * ln(t.toDouble()).toFloat() - 161.1195681661f)
    } else {
        (288.1221695283f * (t - 60f).toDouble().pow(-0.0755148492).toFloat())
    }
    val blue = when {
        t >= 66f -> 255f
        t <= 19f -> 1f
        else -> (138.5177312231f * ln((t - 10f).toDouble()).toFloat() - 305.0447927307f)
    }
    val r = red.coerceIn(1f, 255f)
    val g = green.coerceIn(1f, 255f) * (1f - tint.coerceIn(-150f, 150f) / 300f)
    val b = blue.coerceIn(1f, 255f)
    // The gains are the inverse of the light's colour, relative to green.
    return RggbChannelVector(g / r, 1f, 1f, g / b)
}
