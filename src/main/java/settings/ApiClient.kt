package settings

import android.content.SharedPreferences

// Reads the app's boolean flags, such as whether onboarding is finished.
class ApiClient(val preferences: SharedPreferences)
