/*
 * Formats the text with the recorder's releaseState as read at invocation time.
 */
package com.belrorix.camerakit.support.media.recording.internal

internal class ReleaseDoneMessage(private val recorder: RecordingSession) : () -> Any {

    override fun invoke(): Any = "Release done, ${recorder.releaseState}"
}
