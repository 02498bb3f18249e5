/*
 * Pairs the all-media query helper with a selection that keeps only image and video rows that also
 * pass the shared MediaSelection.COMMON filter.
 */
package com.belrorix.camerakit.support.media.picker.source.internal

import android.content.Context
import android.provider.MediaStore

/**
 * Query which selects both images and videos.
 */
internal class CameraRollMediaQuery(
    context: Context,
    cameraRollConfig: CameraRollConfig,
    permissionHelper: PermissionHelper
) : CameraRollQuery(
    context.contentResolver,
    CameraRollAllQueryHelper(context, cameraRollConfig, permissionHelper)
) {
    /**
     * The parentheses keep the OR together; without them AND would bind only to the video test,
     * and image rows would skip the common filter.
     */
    override val selection = """
            (${MediaStore.Files.FileColumns.MEDIA_TYPE} =
            ${MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE}
            OR ${MediaStore.Files.FileColumns.MEDIA_TYPE} =
            ${MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO})
            AND ${MediaSelection.COMMON}
            """
}
