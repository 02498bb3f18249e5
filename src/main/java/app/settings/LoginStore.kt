package app.settings

import android.content.SharedPreferences

class LoginStore(val preferences: SharedPreferences) {
    /**
     * Writes an int setting; the value comes first, then the key.
     */
    fun set(value: Int, key: String) {
        preferences.edit().putInt(key, value).apply()
    }
}
