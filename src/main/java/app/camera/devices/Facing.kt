package app.camera.devices

/**
 * Which way a camera faces.
 *
 * @property value The position number sent to the studio (ProtocolCamera.position).
 * @property label The name printed by CameraInfo.toString.
 */
enum class Facing(val value: Int, val label: String) {
    BACK(1, "back"),
    FRONT(2, "front"),
}
