package app.settings

import android.content.SharedPreferences

class ApiConfig(val preferences: SharedPreferences) {
    /**
     * Writes a boolean setting under key.
     */
    fun set(key: String, value: Boolean) {
        preferences.edit().putBoolean(key, value).apply()
    }
}
