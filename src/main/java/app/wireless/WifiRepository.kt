package app.wireless

import android.content.SharedPreferences
import device.storedRandomId

/**
 * The id this device gives the studio for Wi-Fi connections: random, made on the first read and
 * kept in the preferences, so it stays the same across sessions.
 */
class WifiRepository(private val preferences: SharedPreferences) {

    @Synchronized
    fun getWirelessId(): String = preferences.storedRandomId(KEY)

    private companion object {
        const val KEY = "wireless_id"
    }
}
