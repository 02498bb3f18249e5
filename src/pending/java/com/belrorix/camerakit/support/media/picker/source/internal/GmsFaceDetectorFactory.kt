/*
 * Creates Play Services face detectors. It checks isEnabled on every call and returns
 * NoOpFaceDetector when that check is false.
 */
package com.belrorix.camerakit.support.media.picker.source.internal

import android.content.Context

import com.google.android.gms.vision.face.FaceDetector

class GmsFaceDetectorFactory(
    val context: Context,
    val isEnabled: EnabledCheck
) : FaceDetectorFactory {
    override fun createDetector(settings: DetectorSettings): MediaFaceDetector =
        when {
            // The flag becomes CloseGuard.suppressErrors. Leaks from createDetector are dropped
            // silently, while leaks from createVideoDetector throw.
            isEnabled() -> GoogleFaceDetector(createGmsDetector(settings), true)
            else -> NoOpFaceDetector
        }

    override fun createVideoDetector(settings: DetectorSettings): MediaFaceDetector =
        when {
            isEnabled() -> GoogleFaceDetector(createGmsDetector(settings), false)
            else -> NoOpFaceDetector
        }

    /**
     * Every option is fixed: no tracking, landmarks or classifications, fast mode, and all faces
     * rather than only the prominent one.
     */
    fun createGmsDetector(settings: DetectorSettings): FaceDetector = FaceDetector.Builder(context)
        .setTrackingEnabled(false)
        .setLandmarkType(FaceDetector.NO_LANDMARKS)
        .setClassificationType(FaceDetector.NO_CLASSIFICATIONS)
        .setMode(FaceDetector.FAST_MODE)
        .setProminentFaceOnly(false)
        .build()
}
