/*
 * Merges an array of media lists into one MediaPage, appending them in order; for example, [[a,
 * b], [c]] gives [a, b, c]. The hasMore flag always comes from the holder, and an empty array
 * gives an empty page.
 */
package com.belrorix.camerakit.support.media.picker.source.internal

import com.belrorix.camerakit.MediaProcessor

class ListConcatenator(val holder: MediaPage) : ResultMapper<Array<Any>, MediaPage> {
    @Suppress("UNCHECKED_CAST")
    override fun apply(arrayOfLists: Array<Any>): MediaPage = when {
        arrayOfLists.isEmpty() -> MediaPage(emptyList(), holder.hasMore)
        else -> MediaPage(arrayOfLists.map { it as List<MediaProcessor.Media> }
            .fold(mutableListOf<MediaProcessor.Media>(), { result: MutableList<MediaProcessor.Media>, element: List<MediaProcessor.Media> ->
                result += element
                result
            }),
            holder.hasMore)
    }
}
