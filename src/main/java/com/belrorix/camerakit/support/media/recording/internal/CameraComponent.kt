/*
 * Supplies a fixed encoder error message as a no-argument String function.
 */
package com.belrorix.camerakit.support.media.recording.internal

object CameraComponent : () -> String {
    override fun invoke(): String {
        return "Error in encoder"
    }
}
