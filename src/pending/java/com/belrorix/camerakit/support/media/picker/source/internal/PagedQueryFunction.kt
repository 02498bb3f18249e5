/*
 * Turns a query's helper into a (pageSize, skipCount) -> Cursor function, with the selection and
 * its arguments fixed, so a pager only supplies the page numbers.
 */
package com.belrorix.camerakit.support.media.picker.source.internal

import android.database.Cursor

internal class PagedQueryFunction(
    private val source: CameraRollQuery,
    private val selection: String,
    private val selectionArgs: Array<String>
) : Function2<Int, Int, Cursor> {

    /**
     * Both numbers pass straight through; for example, 50 and 100 ask the helper for 50 rows after
     * skipping 100.
     */
    override fun invoke(pageSize: Int, skipCount: Int): Cursor {
        return source.queryHelper.query(
            pageSize = pageSize,
            skipCount = skipCount,
            selection = selection,
            selectionArgs = selectionArgs
        )
    }
}
