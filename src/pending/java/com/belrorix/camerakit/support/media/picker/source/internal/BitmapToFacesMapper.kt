/*
 * Turns a loaded bitmap into a list of faces using a LockedFaceFinder's detector. The detection
 * runs on the finder's detectorScheduler and holds the finder's read lock, so the finder's close,
 * which takes the write lock, waits for any detection in progress.
 */
package com.belrorix.camerakit.support.media.picker.source.internal

import android.graphics.Bitmap
import com.belrorix.camerakit.MediaProcessor

internal class BitmapToFacesMapper(private val finder: LockedFaceFinder) :
    MapFunction<Bitmap, AsyncSingleSource<List<MediaProcessor.Media.Image.Face>>> {

    override fun apply(bitmap: Bitmap): AsyncSingleSource<List<MediaProcessor.Media.Image.Face>> {
        return AsyncSingle
            .fromCallable<List<MediaProcessor.Media.Image.Face>> {
                // Runs only when the returned single is subscribed, and then on the detector
                // scheduler rather than the caller's thread.
                detectFaces(finder, bitmap)
            }
            .subscribeOn(finder.detectorScheduler)
    }

    private companion object {
        private fun detectFaces(lockedFinder: LockedFaceFinder, bitmap: Bitmap): List<MediaProcessor.Media.Image.Face> {
            lockedFinder.readLock.lock()
            try {
                // The closed flag is checked again while the read lock is held, so a finder closed
                // after findFaces began yields an empty list instead of touching a closed
                // detector; the short-circuit also keeps the detector from being created after
                // close.
                return if (lockedFinder.closed.get() || !lockedFinder.detectorLazy.value.isAvailable()) {
                    emptyList()

                } else {
                    // face coordinates are normalized to the bitmap size
                    val faces = lockedFinder.detectorLazy.value.detect(DetectorInput(bitmap)).map { face ->
                        MediaProcessor.Media.Image.Face(
                            face.x / bitmap.width,
                            face.y / bitmap.height,
                            face.width / bitmap.width,
                            face.height / bitmap.height
                        )
                    }
                    faces
                }
            } finally {
                // Released in finally so that a throwing detector cannot leave close blocked on
                // the write lock.
                lockedFinder.readLock.unlock()
            }

        }
    }
}
