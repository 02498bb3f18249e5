/*
 * Function object that stops the recorder and returns its result.
 */
package com.belrorix.camerakit.support.media.recording.internal

internal class RecorderStopReference(val recorder: StoppableRecorder) : () -> Boolean {

    override fun invoke(): Boolean {
        return recorder.stop()
    }
}
