/*
 * Supplies the fixed text "create audio encoder" as a no-argument message function.
 */
package com.belrorix.camerakit.support.media.recording.internal

object CreateEncoderMessage : () -> String {
    override operator fun invoke(): String {
        return "create audio encoder"
    }
}
