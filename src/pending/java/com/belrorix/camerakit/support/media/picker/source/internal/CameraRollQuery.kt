/*
 * Base for camera roll queries: each query pairs a QueryHelper with a SQL selection string,
 * possibly null, that its subclass supplies.
 */
package com.belrorix.camerakit.support.media.picker.source.internal

import android.content.ContentResolver

internal abstract class CameraRollQuery(
    contentResolver: ContentResolver,
    val queryHelper: QueryHelper
) {

    abstract val selection: String?
}
