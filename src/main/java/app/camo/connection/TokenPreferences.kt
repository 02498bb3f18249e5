package app.camo.connection

import android.content.SharedPreferences

/**
 * Holds one SharedPreferences instance; this class adds no logic of its own.
 */
class TokenPreferences(val preferences: SharedPreferences)
