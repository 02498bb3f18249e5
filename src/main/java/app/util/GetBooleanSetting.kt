package app.util

import android.content.SharedPreferences

// The app's preferences under the type the DI module resolves before it builds the boolean
// setting stores; nothing reads or writes through it.
class GetBooleanSetting(val preferences: SharedPreferences)
