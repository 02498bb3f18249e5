/*
 * Immutable bitmap-load settings whose every field has a default: width and height -1, no
 * aggressive downsampling, ORIGINAL quality.
 */
package com.belrorix.camerakit.support.media.picker.source.internal

internal data class BitmapConfig(
    val width: Int = -1,
    val height: Int = -1,
    val aggressiveDownsample: Boolean = false,
    val quality: BitmapQuality = BitmapQuality.ORIGINAL
) {
    private companion object {
        val DEFAULT = BitmapConfig()
    }
}
