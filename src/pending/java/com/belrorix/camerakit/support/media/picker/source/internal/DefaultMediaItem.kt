/*
 * Holds one media row's size, dimensions, date taken, duration, folder, favorite flag and flagged
 * metadata. As a data class, its equality and hash code cover all nine properties.
 */
package com.belrorix.camerakit.support.media.picker.source.internal

internal data class DefaultMediaItem(
    override val id: Long,
    override val size: Long,
    override val width: Int,
    override val height: Int,
    override val dateTaken: OffsetDuration,
    val durationInMillis: Long,
    val folderName: String,
    val isFavorite: Boolean,
    val metadata: Flagged
) : MediaItemBase() {

    /**
     * Labels the output Default instead of using the class name.
     */
    override fun toString(): String {
        return "Default(id=$id, size=$size, width=$width, height=$height, dateTaken=$dateTaken" +
            ", durationInMillis=$durationInMillis, folderName=$folderName, isFavorite=$isFavorite, metadata=$metadata)"
    }
}
