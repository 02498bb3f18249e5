/*
 * A media-source factory whose create always throws IllegalStateException through error and never
 * returns a MediaSource.
 */
package com.belrorix.camerakit.support.media.picker.source.internal

import android.content.Context
import android.net.Uri

import java.io.File

object UnsupportedCameraRollProvider : MediaSourceFactory {
    override fun create(
        file: File,
        context: Context,
        uri: Uri,
        scopedStorageEnabled: kotlin.Lazy<Boolean>
    ): MediaSource {
        error("This provider is not meant to be called")
    }
}
