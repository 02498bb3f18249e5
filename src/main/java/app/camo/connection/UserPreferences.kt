package app.camo.connection

import android.content.SharedPreferences

/**
 * Holds one SharedPreferences instance and adds no behaviour around it.
 */
class UserPreferences(val preferences: SharedPreferences)
