/*
 * Answers face lookups for URI-based images from a shared concurrent map keyed by URI. Lookups
 * that miss go to the wrapped detector, and its result passes through FaceCacheWriter with this
 * finder and the image. Images of any other kind get an empty list and never reach the detector.
 */
package com.belrorix.camerakit.support.media.picker.source.internal

import com.belrorix.camerakit.MediaProcessor
import java.util.concurrent.ConcurrentHashMap

/**
 * [CachedFaceFinder] serves as an in-memory cache over the given [delegateFaceFinder]
 * using [imageIdToFaces] to look up faces by image requested for face detection.
 */
internal class CachedFaceFinder(
    private val imageIdToFaces: ConcurrentHashMap<Any, List<Any>>,
    delegateFaceFinder: DetectorFaceFinder
) : FaceFinder {

    private val delegateFaceFinder: FaceFinder = delegateFaceFinder

    override fun findFaces(
        image: MediaProcessor.Media.Image.Original
    ): jd {
        return when (image) {
            is MediaProcessor.Media.Image.Original.ByUri -> {
                val cashedFaces = imageIdToFaces[image.uri]
                // ConcurrentHashMap holds no null values, so null here means the URI has no entry
                // yet.
                if (cashedFaces != null) {
                    jd.just(cashedFaces)
                } else {
                    delegateFaceFinder
                        .findFaces(image)
                        .a(FaceCacheWriter(this, image))
                }
            }
            else -> {
                jd.just(emptyList<Any>())
            }
        }
    }

    override fun close() {
        // Only the delegate is closed; the map keeps its entries.
        delegateFaceFinder.close()
    }
}
