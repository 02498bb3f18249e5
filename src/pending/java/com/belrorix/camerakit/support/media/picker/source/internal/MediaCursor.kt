/*
 * Resolves the media type, orientation and duration column indexes once per cursor;
 * Cursor.getColumnIndex returns -1 for any column missing from the projection.
 */
package com.belrorix.camerakit.support.media.picker.source.internal

import android.database.Cursor

internal class MediaCursor(cursor: Cursor) : BaseMediaCursor(cursor), VideoColumns, ImageColumns {
    val mediaTypeColumn = cursor.getColumnIndex("media_type")
    override val orientationColumn = cursor.getColumnIndex("orientation")
    override val durationColumn = cursor.getColumnIndex("duration")
}
