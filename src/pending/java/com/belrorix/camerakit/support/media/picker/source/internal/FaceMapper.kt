/*
 * Adapters between Play Services vision types and this package: a detected Face becomes a
 * DetectedFace, and a BitmapFrame becomes a vision Frame.
 */
package com.belrorix.camerakit.support.media.picker.source.internal

import android.graphics.PointF

import com.google.android.gms.vision.Frame
import com.google.android.gms.vision.face.Face
import com.google.android.gms.vision.face.Landmark

fun Face.toDetectedFace(): DetectedFace {
    var leftEye: PointF? = null
    var rightEye: PointF? = null
    var nose: PointF? = null
    var leftMouthCorner: PointF? = null
    var rightMouthCorner: PointF? = null
    // Null landmarks, and types other than the five listed, are skipped. If a type appears twice,
    // the later position wins.
    for (landmark in landmarks) {
        if (landmark == null) continue
        when (landmark.type) {
            Landmark.LEFT_EYE -> leftEye = landmark.position
            Landmark.RIGHT_EYE -> rightEye = landmark.position
            Landmark.NOSE_BASE -> nose = landmark.position
            Landmark.LEFT_MOUTH -> leftMouthCorner = landmark.position
            Landmark.RIGHT_MOUTH -> rightMouthCorner = landmark.position
        }
    }
    // Callers must drop faces with negative width or height first, because DetectedFace rejects
    // them.
    return DetectedFace(
        x = position.x,
        y = position.y,
        width = width,
        height = height,
        leftEye = leftEye,
        rightEye = rightEye,
        nose = nose,
        leftMouthCorner = leftMouthCorner,
        rightMouthCorner = rightMouthCorner
    )
}

fun BitmapFrame.toFrame(): Frame = Frame.Builder()
    .setBitmap(bitmap)
    .build()
