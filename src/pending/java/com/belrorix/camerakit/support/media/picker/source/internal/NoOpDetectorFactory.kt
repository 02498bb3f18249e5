/*
 * Returns the shared NoOpFaceDetector for both still and video requests, ignoring the settings.
 */
package com.belrorix.camerakit.support.media.picker.source.internal

object NoOpDetectorFactory : FaceDetectorFactory {
    override fun createDetector(settings: DetectorSettings): MediaFaceDetector = NoOpFaceDetector

    override fun createVideoDetector(settings: DetectorSettings): MediaFaceDetector = NoOpFaceDetector
}
