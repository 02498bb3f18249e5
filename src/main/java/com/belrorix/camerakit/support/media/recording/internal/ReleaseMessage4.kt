/*
 * Supplies the fixed text "Release" as a no-argument message function.
 */
package com.belrorix.camerakit.support.media.recording.internal

object ReleaseMessage4 : () -> String {
    override operator fun invoke(): String {
        return "Release"
    }
}
