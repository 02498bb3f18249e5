/*
 * Supplies a fixed message string through a no-argument function object.
 */
package com.belrorix.camerakit.support.media.recording.internal

internal object WaitingForStoppingLog : () -> String {
    override fun invoke(): String = "Waiting for stopping"
}
