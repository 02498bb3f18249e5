/*
 * Produces, only when invoked, the log text reporting that releasing the named resource failed.
 */
package com.belrorix.camerakit.support.media.recording.internal

import kotlin.jvm.internal.Lambda

class ReleaseErrorMessage(private val resourceName: String) : Lambda<String>(0), () -> String {
    override fun invoke(): String {
        return "$resourceName release error"
    }
}
