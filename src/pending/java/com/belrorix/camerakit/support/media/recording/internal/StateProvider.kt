/*
 * Reads provider's value and casts it to AudioRecordingReporterHolder, so a value of any other
 * type throws ClassCastException.
 */
package com.belrorix.camerakit.support.media.recording.internal

internal class StateProvider(private val provider: LazyValue) : () -> AudioRecordingReporterHolder {

    override fun invoke(): AudioRecordingReporterHolder = provider.get() as AudioRecordingReporterHolder
}
