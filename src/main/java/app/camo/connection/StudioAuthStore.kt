/*
 * Looks up a studio's auth data by id, stored as JSON under the id key itself, and decodes it with
 * Gson.
 */
package app.camo.connection

import android.content.SharedPreferences
import com.google.gson.Gson
import com.landenia.camo.connection.entity.StudioAuthData

class StudioAuthStore(val preferences: SharedPreferences) {
    operator fun get(id: String): StudioAuthData? {
        val gson = Gson()
        // An unknown id returns null instead of parsing.
        val jsonString = preferences.getString(id, null) ?: return null
        return gson.fromJson(jsonString, StudioAuthData::class.java)
    }
}
