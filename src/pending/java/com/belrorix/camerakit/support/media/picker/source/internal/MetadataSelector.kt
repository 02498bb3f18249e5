/*
 * Picks which loader supplies a FileMetadataSource's metadata.
 */
package com.belrorix.camerakit.support.media.picker.source.internal

internal class MetadataSelector(
    private val owner: FileMetadataSource
) : () -> Pair<Int, Boolean> {

    override fun invoke(): Pair<Int, Boolean> {
        // If StorageAccess allows reading the file under the scoped-storage setting, the path is
        // used; otherwise the content-URI descriptor is used.
        return if (StorageAccess.canReadFile(owner.file, owner.scopedStorageEnabled)) {
            owner.fileMetadata.value
        } else {
            owner.descriptorMetadata.value
        }
    }
}
