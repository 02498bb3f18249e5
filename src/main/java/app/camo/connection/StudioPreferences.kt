package app.camo.connection

import android.content.SharedPreferences

/**
 * Holds one SharedPreferences instance; all reads and writes happen elsewhere.
 */
class StudioPreferences(val preferences: SharedPreferences)
