/*
 * Builds a message reporting the session config's externalAudioSource value when invoked.
 */
package com.belrorix.camerakit.support.media.recording.internal

internal class ExternalAudioLogger(private val session: RecordingSession) :
    () -> Any? {
    override fun invoke(): Any {
        return "Use externalAudioSource: ${session.config.externalAudioSource}"
    }
}
