package device

import android.content.SharedPreferences
import settings.SettingsStore
import java.util.UUID

/** One random uid per install, made on the first read and kept in the preferences. */
class DeviceUidProvider(private val preferences: SharedPreferences, private val settingsStore: SettingsStore) {

    @Synchronized
    fun getUid(): String {
        preferences.getString(KEY, null)?.let { return it }
        val uid = UUID.randomUUID().toString()
        preferences.edit().putString(KEY, uid).commit()
        return uid
    }

    private companion object {
        const val KEY = "device_uid"
    }
}
