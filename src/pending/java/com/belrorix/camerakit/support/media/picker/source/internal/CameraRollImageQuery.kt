/*
 * Sets up the shared QueryHelper to read from the external MediaStore images collection, with
 * UnsupportedCameraRollProvider and ImageQueryOptions fixed in place.
 */
package com.belrorix.camerakit.support.media.picker.source.internal

import android.content.Context
import android.database.Cursor
import android.provider.MediaStore

class CameraRollImageQuery(
    context: Context,
    cameraRollConfig: CameraRollConfig,
    permissionHelper: PermissionHelper
) : QueryHelper(
    context,
    cameraRollConfig,
    permissionHelper,
    UnsupportedCameraRollProvider(),
    MediaType.IMAGE,
    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
    ImageQueryOptions
) {
    override fun getName(): String = "CameraRollImageQueryHelper"

    /**
     * Each row the helper hands over becomes a CameraRollImageItem.
     */
    override fun createItem(cursor: Cursor): CameraRollItem = CameraRollImageItem(cursor)
}
