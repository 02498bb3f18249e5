/*
 * Holds a SharedPreferences instance as a public property, with no other logic.
 */
package app.camo.connection

import android.content.SharedPreferences

class DevicePreferences(val preferences: SharedPreferences)
