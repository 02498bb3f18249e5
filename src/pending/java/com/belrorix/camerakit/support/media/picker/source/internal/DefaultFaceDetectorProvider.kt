/*
 * Each invocation builds a new RetrieverMetadataFetcher over a fresh MetadataRetrieverProvider.
 */
package com.belrorix.camerakit.support.media.picker.source.internal

object DefaultFaceDetectorProvider : () -> MetadataFetcher {
    override operator fun invoke(): MetadataFetcher = RetrieverMetadataFetcher(MetadataRetrieverProvider())
}
