/*
 * If FileAccess reports the file as accessible under the given scoped-storage setting, the file is
 * opened by path. Otherwise it is opened through the context and the content URI.
 */
package com.belrorix.camerakit.support.media.picker.source.internal

import android.content.Context
import android.net.Uri

import java.io.File

class ScopedStorageFileFactory : MediaFileFactory {
    @Throws(CameraRollException::class)
    override fun create(file: File, context: Context, uri: Uri, scopedStorageEnabled: x4.e_2): MediaFile =
        when (FileAccess.isAccessible(file, scopedStorageEnabled)) {
            true -> MediaFile(file)
            else -> MediaFile(context, uri)
        }
}
