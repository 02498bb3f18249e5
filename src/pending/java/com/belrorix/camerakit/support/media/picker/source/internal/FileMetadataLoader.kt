/*
 * Reads the same rotation and audio-key pair as the descriptor loader, but directly from the file
 * path.
 */
package com.belrorix.camerakit.support.media.picker.source.internal

import android.media.MediaMetadataRetriever
import java.io.FileInputStream

internal class FileMetadataLoader(private val owner: FileMetadataSource) :
    () -> Pair<Int, Boolean> {

    override operator fun invoke(): Pair<Int, Boolean> {
        // Each key gets its own FileInputStream, and use closes that stream after its read. A
        // missing or unparseable rotation such as "abc" becomes 0, and "270" stays 270.
        val tempOrientation = FileInputStream(owner.file).use {
            val value = owner.metadataFetcher.value
            value.extractMetadata(
                it.fd,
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
        }
        // The flag is true when any METADATA_KEY_HAS_AUDIO value is returned.
        val generated = FileInputStream(owner.file).use {
            val value = owner.metadataFetcher.value
            value.extractMetadata(
                it.fd,
                MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO
            ) != null
        }
        return tempOrientation to generated
    }
}
