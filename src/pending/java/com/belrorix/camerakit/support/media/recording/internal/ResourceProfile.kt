/*
 * Describes a codec resource need as a codec type plus frame width and height, compared by value.
 */
package com.belrorix.camerakit.support.media.recording.internal

data class ResourceProfile(
    val codecType: ResourceCodecType,
    val width: Int,
    val height: Int
)
