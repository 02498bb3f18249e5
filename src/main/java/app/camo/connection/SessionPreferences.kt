package app.camo.connection

import android.content.SharedPreferences

/**
 * Holds one SharedPreferences instance; callers own every read and write.
 */
class SessionPreferences(val preferences: SharedPreferences)
