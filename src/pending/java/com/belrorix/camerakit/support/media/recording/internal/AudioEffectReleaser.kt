package com.belrorix.camerakit.support.media.recording.internal

internal class AudioEffectReleaser(private val recorder: RecordingSession) : () -> Unit {
    /**
     * Does nothing when there is no audio effect. The result is dropped, so invoke returns Unit.
     */
    override fun invoke() = recorder.audioEffect?.release().run { }
}
