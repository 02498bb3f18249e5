/*
 * Logs the recorder's stop state through a lazy message, then sets its stopped flag to true.
 */
package com.belrorix.camerakit.support.media.recording.internal

class MarkStoppedAction(
    private val recorder: AudioTrackSink
) : () -> Unit {

    override fun invoke() {
        recorder.logger.debugLazy(StopMessage(recorder))
        recorder.stopped.set(true)
    }
}
