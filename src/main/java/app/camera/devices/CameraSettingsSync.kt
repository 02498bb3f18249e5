/*
 * Saves a CamoSettings snapshot by passing its values, one key at a time, to the injected stores:
 * LoginStore for ints, ApiConfig for booleans, SessionPrefs and PreferencesReader for floats, and
 * UserStore for strings. saveSettings suspends and makes these calls in a fixed order, keeping no
 * state of its own.
 */
package app.camera.devices

import app.camo.CamoSettings
import app.settings.ApiConfig
import app.settings.LoginStore
import app.settings.PreferencesReader
import app.settings.SessionPrefs
import app.settings.SettingsLoader
import app.settings.UserStore

class CameraSettingsSync(
    val setStringSetting: UserStore,
    val setIntSetting: LoginStore,
    setLongSetting: SettingsLoader,
    val setFloatSetting: SessionPrefs,
    val setFloatSettingOrNull: PreferencesReader,
    val setBooleanSetting: ApiConfig,
    val setPreferredCameraId: PreferredCameraStore
) {

    /**
     * Argument order differs by store: LoginStore calls take value then key, while the ApiConfig,
     * SessionPrefs and PreferencesReader calls take key then value.
     */
    suspend fun saveSettings(settings: CamoSettings) {
        setIntSetting.set(settings.resolution.width, "resolution_width")
        setIntSetting.set(settings.resolution.height, "resolution_height")
        // The camera id is written through the UserStore held by PreferredCameraStore, not through
        // this class's own setStringSetting.
        setPreferredCameraId.setStringSetting.set(settings.cameraId, "preferred_camera_id")
        setBooleanSetting.set("is_torch_enabled", settings.isTorchEnabled)
        setBooleanSetting.set("is_watermark_enabled", settings.isWatermarkEnabled)
        // A null filter is written as an empty string, so this call never receives null.
        setStringSetting.set(settings.filter ?: "", "custom_watermark")
        setBooleanSetting.set("is_mirror_video_enabled", settings.isMirrorVideoEnabled)
        setFloatSetting.set("rotation", settings.rotation)
        setFloatSetting.set("scale", settings.scale)
        setFloatSetting.set("pan_origin_x", settings.panOrigin.x)
        setFloatSetting.set("pan_origin_y", settings.panOrigin.y)
        // If focusPointOfInterest is null, both this call and the y call below still run, each
        // with null.
        setFloatSettingOrNull.set(
            "focus_point_of_interest_x",
            settings.focusPointOfInterest?.x
        )
        setFloatSettingOrNull.set(
            "focus_point_of_interest_y",
            settings.focusPointOfInterest?.y
        )
        setFloatSettingOrNull.set("focus_lens_position", settings.focusLensPosition)
        // A missing exposure gives null for both shutter speed and ISO, and whiteBalance works the
        // same way below.
        setFloatSettingOrNull.set(
            "exposure_shutter_speed",
            settings.exposure?.shutterSpeed
        )
        setFloatSettingOrNull.set("exposure_iso", settings.exposure?.iso)
        setFloatSettingOrNull.set(
            "white_balance_temperature",
            settings.whiteBalance?.temperature
        )
        setFloatSettingOrNull.set("white_balance_tint", settings.whiteBalance?.tint)
        setFloatSettingOrNull.set("hue", settings.hue)
        setFloatSetting.set("brightness", settings.brightness)
        setFloatSetting.set("contrast", settings.contrast)
        setFloatSetting.set("saturation", settings.saturation)
        setFloatSettingOrNull.set("gamma", settings.gamma)
        setFloatSetting.set("sharpness", settings.sharpness)
        setIntSetting.set(settings.protocolScreenCurtain, "screen_curtain")
        setIntSetting.set(settings.desiredFPS, "desired_fps")
    }
}
