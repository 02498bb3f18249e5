package app

import java.util.Locale
import java.util.TimeZone

/**
 * Gives the London time zone's short standard-time name, such as "GMT", in the device locale.
 */
class ThemeStore {
    operator fun invoke(): String =
        TimeZone.getTimeZone("Europe/London").getDisplayName(false, TimeZone.SHORT, Locale.getDefault())
}
