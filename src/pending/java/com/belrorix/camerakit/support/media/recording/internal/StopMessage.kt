/*
 * Builds a message showing the recorder's stopped flag as read at the time of invocation.
 */
package com.belrorix.camerakit.support.media.recording.internal

class StopMessage(
    private val recorder: AudioTrackSink
) : () -> Any {

    override fun invoke(): Any = "Stop, isStopped: ${recorder.stopped.get()}"
}
