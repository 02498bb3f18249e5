package app.settings

// A manual exposure: shutter speed and ISO, as the studio sends and the app stores them.
data class ExposureSetting(val shutterSpeed: Float, val iso: Float)

// A manual white balance: temperature and tint.
data class WhiteBalanceSetting(val temperature: Float, val tint: Float)
