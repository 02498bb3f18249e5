package app

import java.text.SimpleDateFormat
import java.util.Locale

/**
 * The format for the London day of the week; the caller sets the format's time zone before
 * formatting.
 */
class LocaleStore {
    val dateFormat: SimpleDateFormat = SimpleDateFormat("EEEE", Locale.getDefault())
}
