package app

/**
 * The help view model's source of the London time zone's name (HelpContent's
 * getLondonTimeZoneName). HelpContent reads the short standard-time name from
 * TimeZone.getTimeZone("Europe/London") itself, so no member of this class is called.
 */
class ThemeStore
