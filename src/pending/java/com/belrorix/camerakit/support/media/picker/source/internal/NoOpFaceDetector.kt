/*
 * Detector that reports itself as not operational, finds no faces and has nothing to release.
 */
package com.belrorix.camerakit.support.media.picker.source.internal

object NoOpFaceDetector : MediaFaceDetector {
    override fun isOperational(): Boolean = false

    override fun detect(frame: BitmapFrame): List<DetectedFace> = emptyList()

    override fun close() {
        // Do nothing.
    }
}
