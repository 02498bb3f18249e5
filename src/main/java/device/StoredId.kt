package device

import android.content.SharedPreferences
import java.util.UUID

// The random id kept under key: made and committed on the first read, the same on every later one.
fun SharedPreferences.storedRandomId(key: String): String {
    getString(key, null)?.let { return it }
    val id = UUID.randomUUID().toString()
    edit().putString(key, id).commit()
    return id
}
