package device

import android.content.SharedPreferences
import settings.SettingsStore

/** One random uid per install, made on the first read and kept in the preferences. */
class DeviceUidProvider(private val preferences: SharedPreferences, private val settingsStore: SettingsStore) {

    @Synchronized
    fun getUid(): String = preferences.storedRandomId(KEY)

    private companion object {
        const val KEY = "device_uid"
    }
}
