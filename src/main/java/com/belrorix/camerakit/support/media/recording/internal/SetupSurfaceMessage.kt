/*
 * Message supplier that returns the constant text "Setup surface" when invoked.
 */
package com.belrorix.camerakit.support.media.recording.internal

internal object SetupSurfaceMessage : () -> Any? {
    override fun invoke(): Any {
        return "Setup surface"
    }
}
