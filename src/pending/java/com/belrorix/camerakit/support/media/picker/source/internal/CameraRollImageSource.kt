/*
 * Image source that runs a CameraRollImageQuery through the context's content resolver. Its
 * selection is null, so it adds no row filter of its own.
 */
package com.belrorix.camerakit.support.media.picker.source.internal

import android.content.Context

internal class CameraRollImageSource(
    context: Context,
    cameraRollConfig: CameraRollConfig,
    permissionHelper: PermissionHelper
) : CameraRollQuery(
    context.contentResolver,
    CameraRollImageQuery(context, cameraRollConfig, permissionHelper)
) {
    override val selection: String? = null
}
