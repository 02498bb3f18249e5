/*
 * Forwards each invocation to the receiver's onBeforeProcessFirstFrame.
 */
package com.belrorix.camerakit.support.media.recording.internal

class OnBeforeProcessFirstFrameCallback(
    private val receiver: RecordingSession
) : () -> Unit {

    override fun invoke() {
        receiver.onBeforeProcessFirstFrame()
    }
}
