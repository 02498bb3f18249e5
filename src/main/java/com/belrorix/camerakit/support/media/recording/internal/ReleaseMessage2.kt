/*
 * Message supplier that returns the constant text "Release" when invoked.
 */
package com.belrorix.camerakit.support.media.recording.internal

internal object ReleaseMessage2 : () -> Any? {
    override fun invoke(): Any {
        return "Release"
    }
}
