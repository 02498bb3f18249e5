package app.camera.devices

/**
 * Built with no arguments; the module resolves an ApiClient before it but does not hand it over.
 */
class CameraFeatureChecker
