/*
 * Wraps a Play Services FaceDetector and maps its results to DetectedFace. close releases the
 * detector and marks the CloseGuard released. finalize reports a leak if close never ran.
 */
package com.belrorix.camerakit.support.media.picker.source.internal

import android.util.SparseArray

import com.google.android.gms.vision.face.Face
import com.google.android.gms.vision.face.FaceDetector

class GoogleFaceDetector(
    googleFaceDetector: FaceDetector,
    withGuard: Boolean
) : MediaFaceDetector {
    val detector: FaceDetector = googleFaceDetector
    val leakTracker: CloseGuard = CloseGuard(withGuard)
    val operational: Boolean = googleFaceDetector.isOperational

    override fun detect(frame: BitmapFrame): List<DetectedFace> {
        val faces: SparseArray<Face> = detector.detect(frame.toFrame())
        // Faces with negative width or height are dropped before mapping, so DetectedFace's check
        // never throws here.
        return (0 until faces.size()).mapNotNull { index ->
            faces.valueAt(index)
                .takeIf { it.width >= 0f && it.height >= 0f }
                ?.toDetectedFace()
        }
    }

    override fun isOperational() = operational

    override fun close() {
        detector.release()
        leakTracker.markReleased()
    }

    protected fun finalize() {
        leakTracker.reportLeak()
    }
}
