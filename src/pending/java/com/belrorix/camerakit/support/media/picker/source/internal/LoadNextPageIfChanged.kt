/*
 * Requests another page only while the paginator has not loaded everything.
 */
package com.belrorix.camerakit.support.media.picker.source.internal

internal class LoadNextPageIfChanged(private val paginator: Paginator) : () -> Unit {
    override operator fun invoke() {
        // Example: with 40 loaded of 40 total, nothing is requested; with 20 of 40, one request is
        // made.
        if (paginator.loadedCount.get() != paginator.totalCount.get()) {
            paginator.loadNextPage()
        }
    }
}
