package app.settings

import android.content.SharedPreferences

class PreferencesReader(val preferences: SharedPreferences) {
    /**
     * Writes a float setting under key; null removes the key, so a later read finds no value.
     */
    fun set(key: String, value: Float?) {
        val editor = preferences.edit()
        if (value == null) {
            editor.remove(key)
        } else {
            editor.putFloat(key, value)
        }
        editor.apply()
    }

    // The stored float, or null when the key was never written or was removed.
    fun get(key: String): Float? =
        if (preferences.contains(key)) preferences.getFloat(key, 0f) else null
}
