/*
 * Reads the paired studio ids, stored under "studios_ids" as a JSON string array, decoding them
 * with Gson on every access.
 */
package app.camo.connection

import android.content.SharedPreferences
import com.google.gson.Gson
import app.gson.TypeToken

class PairedStudiosStore(private val preferences: SharedPreferences) {
    val pairedStudiosIds: List<String>
        get() {
            val gson = Gson()
            val idsJson = preferences.getString("studios_ids", "")
            val listType = object : TypeToken<ArrayList<String>>() {}.type
            // A missing key returns the empty default and yields an empty list without parsing.
            return if (idsJson == "") ArrayList() else gson.fromJson<List<String>>(idsJson, listType)!!
        }
}
