/*
 * Each call asks the finder's factory for a new video detector with fixed settings.
 */
package com.belrorix.camerakit.support.media.picker.source.internal

class DetectorSupplier(val factory: LockedFaceFinder) : () -> Any {
    override fun invoke() = factory.faceDetectorFactory.createVideoDetector(
        settings = DetectorSettings(true, false, false)
    )
}
