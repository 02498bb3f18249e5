package settings

import android.content.SharedPreferences

/** The app's settings, kept in its default preferences. */
class SettingsStore(val preferences: SharedPreferences)
