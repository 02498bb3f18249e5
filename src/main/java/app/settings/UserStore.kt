package app.settings

import android.content.SharedPreferences

class UserStore(val preferences: SharedPreferences) {
    /**
     * Writes a string setting; the value comes first, then the key.
     */
    fun set(value: String, key: String) {
        preferences.edit().putString(key, value).apply()
    }
}
