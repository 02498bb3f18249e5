package app.wireless

import android.content.SharedPreferences
import java.util.UUID

/**
 * The id this device gives the studio for Wi-Fi connections: random, made on the first read and
 * kept in the preferences, so it stays the same across sessions.
 */
class WifiRepository(private val preferences: SharedPreferences) {

    @Synchronized
    fun getWirelessId(): String {
        preferences.getString(KEY, null)?.let { return it }
        val id = UUID.randomUUID().toString()
        preferences.edit().putString(KEY, id).commit()
        return id
    }

    private companion object {
        const val KEY = "wireless_id"
    }
}
