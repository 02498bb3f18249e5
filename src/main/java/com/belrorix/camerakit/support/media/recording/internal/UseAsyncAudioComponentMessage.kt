/*
 * Supplies a fixed log text only when the lambda runs.
 */
package com.belrorix.camerakit.support.media.recording.internal

internal object UseAsyncAudioComponentMessage : () -> String {
    override fun invoke(): String = "Use async audio component"
}
