/*
 * Bundles injected stores, an API client and a PreferredCameraIdProvider into read-only
 * properties. Each is assigned once from a constructor argument, and the class has no logic. Each
 * property's declared type, not its name, says which dependency it holds.
 */
package app.camera.devices

import settings.AccountStore
import settings.ApiClient
import settings.AuthStore
import app.settings.PreferencesReader as PreferencesStore
import app.settings.SettingsLoader as PreferencesValidator
import settings.TokenStore

class CameraSettings(
    getStringSetting: TokenStore,
    getIntSetting: AuthStore,
    getLongSetting: PreferencesValidator,
    getFloatSetting: AccountStore,
    getFloatSettingOrNull: PreferencesStore,
    getBooleanSetting: ApiClient,
    getPreferredCameraId: PreferredCameraIdProvider,
) {
    val stringSetting: TokenStore = getStringSetting
    val intSetting: AuthStore = getIntSetting
    val floatSetting: AccountStore = getFloatSetting
    val floatSettingOrNull: PreferencesStore = getFloatSettingOrNull
    val booleanSetting: ApiClient = getBooleanSetting
    /**
     * This provider returns the stored preferred_camera_id, falling back to the first camera ID,
     * or "0" when the device lists none.
     */
    val preferredCameraIdProvider: PreferredCameraIdProvider = getPreferredCameraId
}
