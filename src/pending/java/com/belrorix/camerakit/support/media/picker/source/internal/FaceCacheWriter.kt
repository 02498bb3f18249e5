/*
 * Consumes a list of detected faces and stores it in a face cache under the URI of one original
 * image.
 */
package com.belrorix.camerakit.support.media.picker.source.internal

import com.belrorix.camerakit.MediaProcessor

internal class FaceCacheWriter(
        private val faceCache: CachedFaceFinder,
        private val original: MediaProcessor.Media.Image.Original) : ValueConsumer<List<MediaProcessor.Media.Image.Face>> {
    override fun accept(faces: List<MediaProcessor.Media.Image.Face>) {
        // The cache key is the original's URI, so the original must be a ByUri image.
        faceCache.imageIdToFaces.put((original as MediaProcessor.Media.Image.Original.ByUri).uri, faces)
    }

}
