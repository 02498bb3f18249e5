/*
 * Holds a media file's locations and resolves its orientation and flag lazily, reading from the
 * file or from the content URI.
 */
package com.belrorix.camerakit.support.media.picker.source.internal

import android.content.ContentResolver
import android.net.Uri

import java.io.File

internal class FileMetadataSource(
    val file: File,
    val contentResolver: ContentResolver,
    val uri: Uri,
    val scopedStorageEnabled: kotlin.Lazy<Boolean>,
    val metadataFetcher: kotlin.Lazy<MetadataFetcher>,
) : Flagged {

    val descriptorMetadata: kotlin.Lazy<Pair<Int, Boolean>> = lazy(FileDescriptorMetadataLoader(this))

    val fileMetadata: kotlin.Lazy<Pair<Int, Boolean>> = lazy(FileMetadataLoader(this))
    /**
     * Both the file and descriptor loaders are lazy, so only the one MetadataSelector picks ever
     * runs.
     */
    val metadata: kotlin.Lazy<Pair<Int, Boolean>> = lazy(MetadataSelector(this))

    /**
     * isFlagged and orientation read the same cached pair, so metadata is loaded at most once.
     */
    override val isFlagged: Boolean
        get() = metadata.value.second

    override val orientation: Int
        get() = metadata.value.first
}
