/*
 * Queries the MediaStore Files table on the external volume, set to MediaKind.ALL with every
 * projection, so one cursor can hold both images and videos. Each cursor is wrapped in a
 * MediaCursor, which reads the media type, orientation and duration columns.
 */
package com.belrorix.camerakit.support.media.picker.source.internal

import android.content.Context
import android.database.Cursor
import android.provider.MediaStore

internal class CameraRollAllQueryHelper(
    context: Context,
    cameraRollConfig: CameraRollConfig,
    permissionHelper: PermissionHelper,
    videoMetadataReaderProvider: VideoMetadataReaderProvider = ScopedStorageFileFactory()
) : QueryHelper(
    context = context,
    cameraRollConfig = cameraRollConfig,
    permissionHelper = permissionHelper,
    videoMetadataReaderProvider = videoMetadataReaderProvider,
    selectionParam = MediaKind.ALL,
    baseUri = MediaStore.Files.getContentUri("external"),
    projections = MediaProjections.all()
) {
    override fun wrapCursor(cursor: Cursor): BaseMediaCursor {
        return MediaCursor(cursor)
    }

    override fun tag() = "CameraRollAllQueryHelper"
}
