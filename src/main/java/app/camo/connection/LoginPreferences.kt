package app.camo.connection

import android.content.SharedPreferences

/**
 * Holds one SharedPreferences instance; callers read and write it directly.
 */
class LoginPreferences(val preferences: SharedPreferences)
