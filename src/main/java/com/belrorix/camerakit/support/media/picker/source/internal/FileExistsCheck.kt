/*
 * Reports on each call whether the wrapped file currently exists on disk.
 */
package com.belrorix.camerakit.support.media.picker.source.internal

import java.io.File

internal class FileExistsCheck(val file: File) : () -> Boolean {

    override fun invoke(): Boolean =
        file.exists()
}
