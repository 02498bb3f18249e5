package app

import java.text.SimpleDateFormat
import java.util.Locale

/**
 * The format for the London time of day; the caller sets the format's time zone before formatting.
 */
class ThemeSettings {
    val dateFormat: SimpleDateFormat = SimpleDateFormat("HH:mm", Locale.getDefault())
}
