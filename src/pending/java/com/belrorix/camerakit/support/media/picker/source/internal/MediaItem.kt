/*
 * Defines the common shape of camera roll items and the order used to sort them.
 */
package com.belrorix.camerakit.support.media.picker.source.internal

import android.net.Uri

internal sealed class MediaItem : Comparable<MediaItem> {

    abstract val id: Long

    abstract val uri: Uri

    abstract val width: Int

    abstract val height: Int

    abstract val dateTaken: OffsetDuration

    abstract val size: Long

    // Newest first by date taken, then by ascending id.
    override fun compareTo(other: MediaItem): Int {
        if (this.id == other.id) return 0
        val comparisonResult = other.dateTaken.compareTo(dateTaken)
        return when {
            comparisonResult != 0 -> comparisonResult
            this.id < other.id -> -1
            else -> 1
        }
    }
}
