package settings

import android.content.SharedPreferences

// Reads the app's int settings from the preferences it holds.
class AuthStore(val preferences: SharedPreferences)
