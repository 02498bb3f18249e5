/*
 * Wraps a SharedPreferences instance as a public property, with no other logic.
 */
package app.camo.connection

import android.content.SharedPreferences

class ConnectionCachePreferences(val sharedPreferences: SharedPreferences)
