/*
 * Accepts a media item only when it is an Image; every other Media subtype yields false.
 */
package com.belrorix.camerakit.support.media.picker.source.internal

import com.belrorix.camerakit.MediaProcessor

object ImageMediaPredicate : (MediaProcessor.Media) -> Boolean {
    override fun invoke(it: MediaProcessor.Media) = when (it) {
        is MediaProcessor.Media.Image -> true
        else -> false
    }
}
