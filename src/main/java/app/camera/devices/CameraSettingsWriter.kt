package app.camera.devices

/**
 * Built with no arguments; the module resolves an ApiConfig before it but does not hand it over.
 */
class CameraSettingsWriter
