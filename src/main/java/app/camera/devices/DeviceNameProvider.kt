package app.camera.devices

import android.content.Context
import android.provider.Settings

class DeviceNameProvider(val context: Context) {
    fun getDeviceName(): String {
        val contentResolver = context.contentResolver
        // An unset device name comes back null, which fails the non-null String return.
        val deviceName = Settings.Global.getString(contentResolver, Settings.Global.DEVICE_NAME)
        return deviceName
    }
}
