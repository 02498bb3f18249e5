package app.util

import android.content.SharedPreferences

/**
 * Reads one boolean from the app's preferences; a missing key gives defaultValue.
 */
class GetBooleanSetting(val preferences: SharedPreferences) {
    operator fun invoke(key: String, defaultValue: Boolean = false): Boolean =
        preferences.getBoolean(key, defaultValue)
}
