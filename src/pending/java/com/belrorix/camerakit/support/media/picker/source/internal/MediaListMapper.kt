/*
 * Turns a page of camera-roll items into a CameraRollResult of ByUri medias, plus whether more
 * pages remain.
 */
package com.belrorix.camerakit.support.media.picker.source.internal

import com.belrorix.camerakit.MediaProcessor

internal class MediaListMapper(
    private val paginator: Paginator
) : MapFunction<List<CameraRollMedia>, CameraRollResult> {

    /**
     * Items that CameraRollMediaFilter rejects are dropped. Supported images and videos map to
     * ByUri medias, and any other supported type throws through error.
     */
    override fun apply(cameraRollMedias: List<CameraRollMedia>): CameraRollResult {
        val medias = cameraRollMedias
            .filter { CameraRollMediaFilter.isSupported(it) }
            .map {
                when (it) {
                    is CameraRollImage ->
                        MediaProcessor.Media.Image.Original.ByUri(
                            it.uri,
                            it.width,
                            it.height,
                            it.rotation
                        )
                    is CameraRollVideo ->
                        MediaProcessor.Media.Video.Original.ByUri(
                            it.uri,
                            it.durationInMillis
                        )
                    else -> error("Unexpected media $it.")
                }
            }
        // This uses the unfiltered list, so a page where every item is filtered out still reports
        // more pages. Example: 20 loaded of 50 on a non-empty page gives true; an empty page gives
        // false.
        val hasMore = cameraRollMedias.isNotEmpty() &&
                paginator.loadedCount.get() != paginator.totalCount.get()
        return CameraRollResult(medias, hasMore)
    }
}
