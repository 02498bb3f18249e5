/*
 * Reports on invoke whether the async audio component's encoder has started.
 */
package com.belrorix.camerakit.support.media.recording.internal

internal class StartAudioEncoderOnlyMessage(private val audioEncoder: AsyncRecordingAudioComponent) : () -> String {
    override fun invoke(): String {
        return "Start audio encoder only, isAudioEncoderStarted: ${audioEncoder.isEncoderStarted}"
    }
}
