/*
 * Supplies an item's metadata on demand; the item must be a DefaultMediaItem, or the cast throws
 * ClassCastException.
 */
package com.belrorix.camerakit.support.media.picker.source.internal

internal class MetadataFactory(private val item: MediaItemBase) : () -> Any {
    override fun invoke(): Any {
        return (item as DefaultMediaItem).metadata()
    }
}
