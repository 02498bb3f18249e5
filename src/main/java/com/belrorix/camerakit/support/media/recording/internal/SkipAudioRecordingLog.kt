/*
 * Supplies a fixed message string through a no-argument function object.
 */
package com.belrorix.camerakit.support.media.recording.internal

internal object SkipAudioRecordingLog : () -> String {
    override fun invoke(): String = "should not record audio, no need to setup audio recorder"
}
