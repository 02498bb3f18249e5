package app.util

import android.content.SharedPreferences

/**
 * Writes one boolean to the app's preferences. apply() stores it in memory at once and on disk
 * later.
 */
class SetBooleanSetting(val preferences: SharedPreferences) {
    operator fun invoke(key: String, value: Boolean) {
        preferences.edit().putBoolean(key, value).apply()
    }
}
