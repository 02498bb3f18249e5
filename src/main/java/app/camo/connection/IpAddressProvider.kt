package app.camo.connection

import android.content.Context
import android.net.wifi.WifiManager
import android.text.format.Formatter

class IpAddressProvider(private val context: Context) {
    val localIpAddress: String
        get() {
            val wifiManager = context.getSystemService(Context.WIFI_SERVICE) as WifiManager
            return Formatter.formatIpAddress(wifiManager.connectionInfo.ipAddress)
        }
}
