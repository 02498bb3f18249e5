package settings

import android.content.SharedPreferences

// Reads the app's string settings from the preferences it holds.
class TokenStore(val preferences: SharedPreferences)
