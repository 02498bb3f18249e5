/*
 * Crops a bitmap to a rectangle given as fractions of its width and height and returns the crop at
 * its own pixel size from a BitmapPool. The constructor clamps the four fractions into 0..1 and
 * builds a string id from them; the id drives hashCode and, as bytes, the disk cache key, while
 * equals compares the clamped values.
 */
package com.belrorix.camerakit.support.widget

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import app.camo.dispatch.Charsets
import pool.BitmapPool
import transform.BitmapTransformation
import java.security.MessageDigest
import kotlin.math.max
import kotlin.math.min

class FrameTransformation(
        left: Float,
        top: Float,
        right: Float,
        bottom: Float
) : BitmapTransformation() {

    private val left: Float
    private val right: Float
    private val top: Float
    private val bottom: Float
    private val id: String

    private val idBytes: ByteArray

    init {
        // A nonpositive or above-one right or bottom becomes 1, and a left or top not below its
        // opposite edge becomes 0; for example, left 0.8 with right 0.5 yields 0..0.5.
        this.right = if (right <= 0) 1f else min(1f, right)
        this.bottom = if (bottom <= 0) 1f else min(1f, bottom)
        this.left = if (left >= this.right) 0f else max(0f, left)
        this.top = if (top >= this.bottom) 0f else max(0f, top)
        this.id = "FrameTransformation:${this.left},${this.top},${this.right},${this.bottom}"
        this.idBytes = id.toByteArray(Charsets.UTF_8)
    }

    override fun equals(other: Any?): Boolean {
        if (other !is FrameTransformation) {
            return false
        }
        return left == other.left &&
                top == other.top &&
                right == other.right &&
                bottom == other.bottom
    }

    override fun hashCode() = id.hashCode()

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val sourceWidth = toTransform.width
        val sourceHeight = toTransform.height

        // A 200x100 source with left 0.25, right 0.75, top 0 and bottom 0.5 gives x 50, y 0, w
        // 100, h 50; toInt truncates.
        val x = (left * sourceWidth).toInt()
        val y = (top * sourceHeight).toInt()

        val w = ((right - left) * sourceWidth).toInt()
        val h = ((bottom - top) * sourceHeight).toInt()

        val result = pool.get(w, h, toTransform.config ?: Bitmap.Config.ARGB_8888)

        val canvas = Canvas(result)
        canvas.drawBitmap(toTransform, Rect(x, y, x + w, y + h), Rect(0, 0, w, h), null)
        // Detaches the canvas from the result before the result is returned.
        canvas.setBitmap(null)
        return result
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(idBytes)
    }
}
