/*
 * Finds faces in images by loading a bitmap and running a lazily created detector on a dedicated
 * scheduler.
 */
package com.belrorix.camerakit.support.media.picker.source.internal

import com.belrorix.camerakit.MediaProcessor
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.locks.ReentrantReadWriteLock

internal class LockedFaceFinder(
    private val bitmapLoader: GmsBitmapLoader,
    private val faceDetectorFactory: SettingsFactory,
    val detectorScheduler: DedicatedScheduler
) : FaceFinder {


    /**
     * A fair lock. Detections hold the read lock through BitmapToFacesMapper, and close takes the
     * write lock, so closing waits for detections in progress.
     */
    private val readWriteLock = ReentrantReadWriteLock(true)
    val readLock: ReentrantReadWriteLock.ReadLock = readWriteLock.readLock()
    private val writeLock = readWriteLock.writeLock()
    val closed = AtomicBoolean(false)
    /**
     * The detector is created on first detection, never at construction.
     */
    val detectorLazy: kotlin.Lazy<FaceDetector> = lazy {
        faceDetectorFactory.create()
    }

    override fun findFaces(image: MediaProcessor.Media.Image.Original): AsyncSingle<List<MediaProcessor.Media.Image.Face>> {
        // Images that are not ByUri, and calls made after close, get an empty list without loading
        // a bitmap. This check is made without the lock, and the mapper checks again under it.
        return if (image !is MediaProcessor.Media.Image.Original.ByUri || closed.get()) {
            AsyncSingle.just(emptyList())
        } else {
            bitmapLoader.loadBitmapAsync(
                image.uri.toString(),
                FaceFinderConfig.BITMAP_CONFIG
            )
                .flatMap(BitmapToFacesMapper(this))
                .onErrorReturnValue(emptyList())
        }
    }

    override fun close() {
        writeLock.lock()
        try {
            // compareAndSet makes a second close do nothing. The isInitialized check keeps close
            // from creating a detector just to close it.
            if (closed.compareAndSet(false, true) && detectorLazy.isInitialized()) {
                detectorLazy.value.close()
            }
        } finally {
            writeLock.unlock()
        }
    }

}
