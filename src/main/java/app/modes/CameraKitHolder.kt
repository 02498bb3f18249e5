package app.modes

// Why lens modes are unavailable; LensModes.unavailableModes picks its message by this order.
enum class CameraKitHolder {
    OFFLINE,
    LOAD_FAILED,
    SNAP_AGREEMENT_DISMISSED,
}
