/*
 * Appends a camera-roll page to an earlier pick-from result and attaches a next-page action while
 * more pages remain.
 */
package com.belrorix.camerakit.support.media.picker.source.internal

import com.belrorix.camerakit.MediaProcessor

class ResultMerger(private val paginator: Paginator) {

    /**
     * The new page's medias come after the items already held.
     */
    fun mergeResult(
        previousResult: MediaProcessor.Input.Result.WithMediaItemsToPickFrom,
        result: CameraRollResult
    ): MediaProcessor.Input.Result.WithMediaItemsToPickFrom =
        MediaProcessor.Input.Result.WithMediaItemsToPickFrom(
            previousResult.items + result.medias,
            if (result.hasMore) {
                // Copying into a local makes the Runnable capture the paginator and not the
                // merger. Example: 30 held items plus a 20-media page give 50 items.
                val paginator = this.paginator
                Runnable { paginator.loadNextPage() }
            } else {
                // A null action means no further page can be requested.
                null
            }
        )
}
