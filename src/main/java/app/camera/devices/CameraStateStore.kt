package app.camera.devices

/**
 * Built with no arguments; PairingStateStore receives it from the scope.
 */
class CameraStateStore
