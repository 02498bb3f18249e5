package watermark

import android.util.Size
import gl.SpriteRenderer

/**
 * Places the watermark sprite along the bottom of an [areaSize] pixel area: scaled to the area's
 * width, keeping [watermarkSize]'s aspect ratio, centred horizontally and resting on the bottom
 * edge. Does nothing without a renderer or with an empty watermark.
 */
fun placeWatermark(renderer: SpriteRenderer?, areaSize: Size, watermarkSize: Size) {
    if (renderer == null || watermarkSize.width <= 0 || watermarkSize.height <= 0) return
    val width = areaSize.width.toFloat()
    val height = width * watermarkSize.height / watermarkSize.width
    renderer.setScale(width, height)
    renderer.setPosition(width / 2f, height / 2f)
}
