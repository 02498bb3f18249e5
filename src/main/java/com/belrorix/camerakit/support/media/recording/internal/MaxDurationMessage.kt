/*
 * Function object that returns a fixed notice that the maximum recording duration was reached.
 */
package com.belrorix.camerakit.support.media.recording.internal

internal object MaxDurationMessage : () -> Any {
    override fun invoke(): Any {
        return "Max duration is reached, stop recording"
    }
}
