/*
 * Lazily supplies a fixed log text for the async audio setup step.
 */
package com.belrorix.camerakit.support.media.recording.internal

internal object SetupAsyncAudioMessage : () -> String {

    override fun invoke(): String {
        return "setupAsyncAudioComponents"
    }
}
