/*
 * Builds a stop log text that reads the sink's emitted byte count at invoke time.
 */
package com.belrorix.camerakit.support.media.recording.internal

internal class AudioStoppedMessage(private val audioEncoder: AudioTrackSink) :
    () -> Any {

    override fun invoke(): Any {
        return "Audio recording is stopped, totalBytesSent: ${audioEncoder.bytesEmitted}"
    }
}
