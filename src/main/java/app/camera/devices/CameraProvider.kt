package app.camera.devices

import app.settings.ApiConfig
import app.settings.LoginStore
import app.settings.PreferencesReader
import app.settings.SessionPrefs
import app.settings.SettingsLoader
import app.settings.UserStore

/**
 * The cached camera settings, read back from the stores that CameraSettingsSync writes them to:
 * ints (resolution, curtain, frame rate), the preferred camera, booleans, floats, nullable floats
 * and the custom watermark. The long-setting store is taken like CameraSettingsSync's and not kept.
 */
class CameraProvider(
    val authStore: LoginStore,
    val cameraStore: PreferredCameraIdProvider,
    val configStore: ApiConfig,
    val transformStore: SessionPrefs,
    val floatStore: PreferencesReader,
    val watermarkStore: UserStore,
    longStore: SettingsLoader,
)
