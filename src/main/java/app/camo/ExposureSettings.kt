package app.camo

/**
 * Manual exposure: shutter speed in seconds and the ISO sensitivity.
 */
data class ExposureSettings(
    val shutterSpeed: Float,
    val iso: Float,
)
