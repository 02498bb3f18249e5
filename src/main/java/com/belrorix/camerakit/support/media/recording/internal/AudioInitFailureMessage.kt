/*
 * Function object that returns a fixed failure text for audio recorder initialization each time it
 * is invoked.
 */
package com.belrorix.camerakit.support.media.recording.internal

internal object AudioInitFailureMessage : () -> Any {
    override fun invoke(): Any {
        return "Failed to initialize AudioRecorder"
    }
}
