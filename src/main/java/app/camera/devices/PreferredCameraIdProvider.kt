package app.camera.devices

import android.content.Context
import android.hardware.camera2.CameraManager
import settings.SettingsStore

/**
 * Provider for identifying the preferred camera ID.
 *
 * @param context Used to reach the camera service.
 * @property getStringSetting Holds the stored preferred camera ID.
 */
class PreferredCameraIdProvider(
    context: Context,
    val getStringSetting: SettingsStore,
) {
    val cameraManager: Lazy<CameraManager> =
        lazy {
            context.getSystemService(Context.CAMERA_SERVICE) as CameraManager
        }

    /**
     * Returns the stored camera ID, defaulting to the first camera or "0" when there is none.
     */
    fun getPreferredCameraId(): String {

        val prefKey = "preferred_camera_id"
        // With no cameras the default is "0"; otherwise it is the first listed ID, so ["0", "1"]
        // gives "0". A stored value takes precedence.
        val defaultCameraId =
            if (cameraManager.value.cameraIdList.size == 0) "0" else cameraManager.value
                .cameraIdList
                .first()
        val cameraId = getStringSetting.preferences.getString(
            prefKey, defaultCameraId
        )
        // A null from getString becomes an empty string.
        return cameraId ?: ""
    }
}
