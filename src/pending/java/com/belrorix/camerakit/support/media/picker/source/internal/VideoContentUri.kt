/*
 * Builds a video item's content URI by appending its id to the external video collection, so id 42
 * adds the path segment 42. The item must be a DefaultMediaItem.
 */
package com.belrorix.camerakit.support.media.picker.source.internal

import android.provider.MediaStore

/**
 * Factory that generates content uri for video.
 */
internal class VideoContentUri(
    private val item: MediaItemBase
) : () -> Any {

    override fun invoke(): Any {
        val id = (item as DefaultMediaItem).id
        val contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
        return contentUri.buildUpon().appendPath(id.toString()).build()
    }
}
