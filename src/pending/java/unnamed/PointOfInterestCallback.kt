/*
 * Handles completed captures from a camera session. After tagged point-of-interest requests, it
 * resets the autofocus trigger in the shared request builder, then reports lens, exposure and
 * white-balance values to two dispatchers. The throttling time and the last white balance live on
 * CameraSettingsSyncer, so every instance shares them. CameraSettingsBuilder turns the capture
 * values into settings, and a null result means nothing is sent.
 */
package unnamed

import app.sync.CameraSettingsSyncer
import app.audio.UiEventDispatcher
import app.camera.CameraSettingsBuilder
import app.camo.CamoSettings
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.CaptureResult
import android.hardware.camera2.TotalCaptureResult
import kotlin.math.abs

class PointOfInterestCallback(
    private val requestBuilder: CaptureRequest.Builder,
    private val sendSettings: Boolean,
    private val fixedFocusDistance: Float?,
    private val cameraState: CamoSettings?,
    private val settingsFactory: CameraSettingsBuilder,
    private val gainHint: Float?,
    private val settingsListener: UiEventDispatcher,
    private val deviceInfoListener: UiEventDispatcher,
) : CameraCaptureSession.CaptureCallback() {

  override fun onCaptureCompleted(
      session: CameraCaptureSession,
      request: CaptureRequest,
      result: TotalCaptureResult
  ) {
    super.onCaptureCompleted(session, request, result)
    // Only requests whose tag equals this string take the trigger reset path.
    val fromPointOfInterest = request.tag == "FPOI_TAG"

    // After a point-of-interest focus request, cycle the focus trigger through
    // `CONTROL_AF_TRIGGER_IDLE` and `CONTROL_AF_TRIGGER_CANCEL`.
    if (fromPointOfInterest) {
      requestBuilder[CaptureRequest.CONTROL_AF_TRIGGER] = CaptureRequest.CONTROL_AF_TRIGGER_IDLE
      requestBuilder[CaptureRequest.CONTROL_AF_TRIGGER] = CaptureRequest.CONTROL_AF_TRIGGER_CANCEL

      // Then clear `CONTROL_AF_TRIGGER` again.
      requestBuilder[CaptureRequest.CONTROL_AF_TRIGGER] = null
    }

    // Report current capture settings, at most once per second.
    val now = System.currentTimeMillis()
    // For example, with the last report at 5000 ms, a capture at 5800 returns here and one at 6000
    // reports.
    if (now < CameraSettingsSyncer.lastReportMillis + 1000) return
    CameraSettingsSyncer.lastReportMillis = System.currentTimeMillis()

    val includeFocus = sendSettings && fixedFocusDistance == null
    val includeDeviceInfo = cameraState?.exposure == null
    val wb = result.get(CaptureResult.COLOR_CORRECTION_GAINS)
    // Missing gains are passed as zeros instead of skipping the update.
    val wbKv = CameraSettingsSyncer.temperatureOf(wb?.red ?: 0f, wb?.greenEven ?: 0f, wb?.blue ?: 0f)
    // For example, a last value of 5000 and a new value of 5080 differ by 80, so nothing is
    // flagged, while 5150 is flagged. A null cameraState also allows the update.
    val includeWbSetting =
        abs(CameraSettingsSyncer.lastWhiteBalance - wbKv) >= 100f && cameraState?.whiteBalance == null
    // This is updated on every throttled pass, so the 100 threshold compares successive samples,
    // not the last value that was sent.
    CameraSettingsSyncer.lastWhiteBalance = wbKv

    if (includeFocus) {
      val settings = settingsFactory.buildLensSettings(
          includeFocus,
          gainHint,
          result.get(CaptureResult.LENS_FOCUS_DISTANCE)
      )
      if (settings != null) settingsListener.invoke(settings)
    }
    if (includeDeviceInfo || includeWbSetting) {
      val settings = settingsFactory.buildDeviceInfo(
          includeDeviceInfo,
          result.get(CaptureResult.SENSOR_EXPOSURE_TIME),
          result.get(CaptureResult.SENSOR_SENSITIVITY),
          includeWbSetting,
          wbKv,
      ) ?: return
      deviceInfoListener.invoke(settings)
    }
  }

}
