/*
 * Holds a SharedPreferences instance as a public property and nothing else.
 */
package app.camo.connection

import android.content.SharedPreferences

class CachePreferences(val preferences: SharedPreferences)
