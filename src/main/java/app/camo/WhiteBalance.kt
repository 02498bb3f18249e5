package app.camo

/**
 * Manual white balance: colour temperature in kelvin and the green-magenta tint.
 */
data class WhiteBalance(
    val temperature: Float,
    val tint: Float,
)
