package app.camera

/** Which watermark the controller's texture holds: the app's own or the studio's custom image. */
enum class WatermarkKind {
    CAMO,
    CUSTOM
}
