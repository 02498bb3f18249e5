package app.camo.connection

import android.content.SharedPreferences

/**
 * Exposes the instance as sharedPreferences, not preferences like most holders.
 */
class SettingsPreferences(val sharedPreferences: SharedPreferences)
