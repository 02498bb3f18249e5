/*
 * Holds one UserStore, through which CameraSettingsSync writes the preferred camera id.
 */
package app.camera.devices

import app.settings.UserStore

class PreferredCameraStore(val setStringSetting: UserStore)
