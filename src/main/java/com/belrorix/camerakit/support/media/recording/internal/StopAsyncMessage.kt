/*
 * Message supplier that returns the constant text "Stop async" when invoked.
 */
package com.belrorix.camerakit.support.media.recording.internal

internal object StopAsyncMessage : () -> Any? {
    override fun invoke(): Any {
        return "Stop async"
    }
}
