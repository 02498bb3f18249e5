/*
 * When invoked, starts the session only if its config flags include the value-4 bit: flags 5 start
 * it, flags 3 don't.
 */
package com.belrorix.camerakit.support.media.recording.internal

class StartIfFlaggedAction(private val recorder: RecordingSession) : () -> Unit {
    override operator fun invoke() {
        val config = recorder.config
        if (config.flags.value and 4 > 0) {
            recorder.start()
        }
    }
}
