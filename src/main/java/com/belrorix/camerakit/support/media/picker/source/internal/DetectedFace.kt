/*
 * Immutable face result holding the bounding-box origin and size plus five landmark points, any of
 * which may be null.
 */
package com.belrorix.camerakit.support.media.picker.source.internal

import android.graphics.PointF

data class DetectedFace(
    val x: Float,
    val y: Float,
    val width: Float,
    val height: Float,
    val leftEye: PointF?,
    val rightEye: PointF?,
    val nose: PointF?,
    val leftMouthCorner: PointF?,
    val rightMouthCorner: PointF?
) {
    init {
        // Negative sizes throw IllegalArgumentException. For example, width -1 fails, while a
        // width of zero is accepted.
        require(width >= 0f && height >= 0f) {
            "Bad face bounding box. Origin: [$x $y], size: [$width $height]"
        }
    }

    override fun toString(): String =
        "Face(x=$x, y=$y, width=$width, height=$height, leftEye=$leftEye, rightEye=$rightEye, nose=$nose, " +
            "leftMouthCorner=$leftMouthCorner, rightMouthCorner=$rightMouthCorner)"
}
