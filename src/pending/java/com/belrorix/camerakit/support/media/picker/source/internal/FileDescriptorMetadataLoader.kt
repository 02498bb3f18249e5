/*
 * Reads the rotation of a content URI and whether it reports an audio key, through a read-only
 * descriptor from the content resolver.
 */
package com.belrorix.camerakit.support.media.picker.source.internal

import android.media.MediaMetadataRetriever

internal class FileDescriptorMetadataLoader(private val owner: FileMetadataSource) :
    () -> Pair<Int, Boolean> {
    override fun invoke(): Pair<Int, Boolean> {
        // If the resolver returns no descriptor, or that descriptor has no file descriptor, the
        // result is (0, false).
        return owner.contentResolver.openFileDescriptor(owner.uri, "r")?.let { descriptor ->
            descriptor.fileDescriptor?.let { fileDescriptor ->
                descriptor.use {
                    // Example: rotation "90" gives 90, while a missing or non-numeric value such
                    // as "abc" gives 0.
                    val tempOrientation =
                        owner.metadataFetcher.value.extractMetadata(
                            fileDescriptor,
                            MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION
                        )
                            ?.let { rotation ->
                                try {
                                    Integer.parseInt(rotation)
                                } catch (e: NumberFormatException) {
                                    0
                                }
                            }
                            ?: 0
                    // True whenever the retriever returns any value for METADATA_KEY_HAS_AUDIO,
                    // whatever that value is.
                    val generated =
                        owner
                            .metadataFetcher
                            .value
                            .extractMetadata(
                                fileDescriptor,
                                MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO
                            ) != null
                    // The pair holds the orientation first and the flag second, the order
                    // FileMetadataSource reads them in.
                    tempOrientation to generated
                }
            }
        } ?: (0 to false)
    }
}
