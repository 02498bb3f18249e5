package app.settings

/**
 * Taken by CameraSettingsSync for long settings; it keeps no state and no caller reads from it.
 */
class SettingsLoader
