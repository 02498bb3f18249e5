package app.settings

import android.content.SharedPreferences

class SessionPrefs(val preferences: SharedPreferences) {
    /**
     * Writes a float setting under key.
     */
    fun set(key: String, value: Float) {
        preferences.edit().putFloat(key, value).apply()
    }
}
