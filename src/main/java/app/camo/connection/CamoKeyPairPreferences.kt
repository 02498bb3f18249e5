/*
 * Exposes a SharedPreferences instance, which CamoKeyPairProvider writes its generated keys
 * through.
 */
package app.camo.connection

import android.content.SharedPreferences

class CamoKeyPairPreferences(val preferences: SharedPreferences)
