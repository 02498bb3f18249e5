/*
 * Reports lens, exposure and white-balance values once per second like PointOfInterestCallback,
 * without touching autofocus. The last report time and white balance are kept in Ref holders
 * passed in by the caller, so only callbacks given the same holders share them.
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
import kotlin.jvm.internal.Ref
import kotlin.math.abs

/**
 * Watcher de resultados de captura: detecta cambios de balance de blancos y notifica ajustes e
 * información del dispositivo.
 */
class WhiteBalanceCallback(
        private val lastReportRef: Ref.LongRef,
        private val sendSettings: Boolean,
        private val fixedFocusDistance: Float?,
        private val cameraState: CamoSettings?,
        private val whiteBalanceRef: Ref.FloatRef,
        private val settingsFactory: CameraSettingsBuilder,
        private val gainHint: Float?,
        private val settingsListener: UiEventDispatcher,
        private val deviceInfoListener: UiEventDispatcher
) : CameraCaptureSession.CaptureCallback() {

  override fun onCaptureCompleted(
          session: CameraCaptureSession,
          request: CaptureRequest,
          result: TotalCaptureResult
  ) {
    super.onCaptureCompleted(session, request, result)
    val now = System.currentTimeMillis()
    // Shares the once-per-second limit with every callback that holds the same LongRef.
    if (now < lastReportRef.element + 1000) return
    lastReportRef.element = System.currentTimeMillis()

    val includeFocus = sendSettings && fixedFocusDistance == null
    val includeDeviceInfo = cameraState?.exposure == null
    val wb = result.get(CaptureResult.COLOR_CORRECTION_GAINS)
    // Without gains, the previous value is reused, so the stored value stays unchanged and no
    // white-balance update is flagged.
    val wbKv = if (wb != null) CameraSettingsSyncer.temperatureOf(wb.red, wb.greenEven, wb.blue)
            else whiteBalanceRef.element
    // For example, a stored 4000 and a new 4120 differ by 120, which is flagged unless cameraState
    // fixes whiteBalance.
    val includeWbSetting =
            wb != null && abs(whiteBalanceRef.element - wbKv) >= 100f &&
                    cameraState?.whiteBalance == null
    whiteBalanceRef.element = wbKv

    // Lens settings are sent only when sendSettings is on and no fixed focus distance is given.
    if (includeFocus) {
      val settings = settingsFactory.buildLensSettings(
              includeFocus,
              gainHint,
              result.get(CaptureResult.LENS_FOCUS_DISTANCE)
      )
      if (settings != null) settingsListener.invoke(settings)
    }
    // Device info is sent when exposure is unset or the white balance moved. A null build result
    // sends nothing.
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
