/*
 * Holds one picker media item with its size, dimensions, capture time, rotation, folder and
 * favorite state, and gives it hand-written hash and string forms.
 */
package com.belrorix.camerakit.support.media.picker.source.internal

/**
 * Default media item; [orientation] is always 0.
 */
internal data class MediaItem2(
    override val id: Long,
    override val size: Long,
    override val width: Int,
    override val height: Int,
    override val dateTaken: OffsetDuration,
    val rotation: Int,
    val folderName: String,
    val isFavorite: Boolean
) : LazyUriProvider(0) {

    val orientation: Int = 0

    /**
     * Combines the fields in declaration order with multiplier 31 and includes the constant
     * orientation; isFavorite adds 1 or 0 without a final multiply.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = result * 31 + size.hashCode()
        result = result * 31 + width
        result = result * 31 + height
        result = result * 31 + dateTaken.hashCode()
        result = result * 31 + orientation
        result = result * 31 + rotation
        result = result * 31 + folderName.hashCode()
        result = result + if (isFavorite) 1 else 0
        return result
    }

    /**
     * Prints under the label Default rather than the class name.
     */
    override fun toString(): String =
        "Default(id=$id, size=$size, width=$width, height=$height, dateTaken=$dateTaken" +
            ", orientation=$orientation, rotation=$rotation, folderName=$folderName, isFavorite=$isFavorite)"
}
