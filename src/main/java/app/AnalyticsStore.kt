package app

import java.text.SimpleDateFormat
import java.util.Locale

/**
 * The format for the London year; the caller sets the format's time zone before formatting.
 */
class AnalyticsStore {
    val dateFormat: SimpleDateFormat = SimpleDateFormat("yyyy", Locale.getDefault())
}
