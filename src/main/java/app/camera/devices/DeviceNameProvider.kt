package app.camera.devices

import android.content.Context
import android.os.Build
import android.provider.Settings

class DeviceNameProvider(val context: Context) {
    fun getDeviceName(): String {
        val contentResolver = context.contentResolver
        // An unset device name comes back null, so the device model is returned instead.
        val deviceName = Settings.Global.getString(contentResolver, Settings.Global.DEVICE_NAME)
        return deviceName ?: Build.MODEL
    }
}
