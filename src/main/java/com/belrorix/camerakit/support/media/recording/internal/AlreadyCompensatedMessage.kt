/*
 * Supplies a fixed log message for an audio frame compensated twice.
 */
package com.belrorix.camerakit.support.media.recording.internal

internal object AlreadyCompensatedMessage : () -> String {
    override fun invoke(): String = "The audio frame was already compensated"
}
