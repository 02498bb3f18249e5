/*
 * Reads the value held by provider and casts it to AudioRecordingReporter, so any other type
 * throws ClassCastException.
 */
package com.belrorix.camerakit.support.media.recording.internal

internal class EncoderProvider(private val provider: LazyValue) : () -> AudioRecordingReporter {

    override fun invoke(): AudioRecordingReporter = provider.get() as AudioRecordingReporter
}
