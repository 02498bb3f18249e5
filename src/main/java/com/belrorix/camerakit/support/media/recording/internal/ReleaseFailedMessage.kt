/*
 * Supplies the fixed text "Failed to release the pcm buffer" as a no-argument message function.
 */
package com.belrorix.camerakit.support.media.recording.internal

object ReleaseFailedMessage : () -> String {
    override operator fun invoke(): String {
        return "Failed to release the pcm buffer"
    }
}
