package com.belrorix.camerakit.support.media.picker.source.internal

import android.content.ContentResolver
import android.database.Cursor
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.net.Uri
import android.os.Bundle

/**
 * The Bundle query overload and AudioFocusRequest.Builder both need API 26 or later.
 */
object MediaQuery {

    @JvmField
    val DEFAULT_FLAGS = 0

    fun queryCameraRoll(
        contentResolver: ContentResolver,
        uri: Uri,
        projection: Array<String>?,
        queryArgs: Bundle?
    ): Cursor? {
        // The cancellation signal is null, so this query cannot be cancelled once started.
        return contentResolver.query(
            uri,
            projection,
            queryArgs,
            null
        )
    }

    // builds an audio focus request when the class loads; the request itself is not kept
    init {
        AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE).build()
    }
}
