/*
 * Wraps an Android Bitmap as a Frame whose equality, hash code and string form all come from that
 * bitmap.
 */
package com.belrorix.camerakit.support.media.picker.source.internal

import android.graphics.Bitmap

internal class BitmapFrame(
    internal val bitmap: Bitmap
) : Frame() {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The exact-class check makes an object of any other class unequal, even another Frame
        // holding the same bitmap.
        if (javaClass != other?.javaClass) return false
        other as BitmapFrame
        if (bitmap != other.bitmap) return false
        return true
    }

    override fun hashCode(): Int {
        return bitmap.hashCode()
    }

    override fun toString(): String {
        return "BitmapFrame(bitmap=$bitmap)"
    }
}
