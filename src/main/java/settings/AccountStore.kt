package settings

import android.content.SharedPreferences

// Reads the app's float settings from the preferences it holds.
class AccountStore(val preferences: SharedPreferences)
