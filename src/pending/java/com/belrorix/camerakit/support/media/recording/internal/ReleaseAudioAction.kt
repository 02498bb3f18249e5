/*
 * Logs the release, then releases the audio recorder and, when present, the noise suppressor.
 */
package com.belrorix.camerakit.support.media.recording.internal

internal class ReleaseAudioAction(private val sink: AudioTrackSink) :
    () -> Any? {
    override fun invoke(): Any? {
        sink.logger.debug(ReleaseMessage2)
        sink.audioRecorder.release()
        sink.noiseSuppressor?.release()

        return Unit
    }
}
