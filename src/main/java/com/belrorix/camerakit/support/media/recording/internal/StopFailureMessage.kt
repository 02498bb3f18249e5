/*
 * Builds a log text naming what failed to stop, when invoked.
 */
package com.belrorix.camerakit.support.media.recording.internal

internal class StopFailureMessage(private val name: String) : () -> Any {

    override fun invoke(): Any {
        return "Failed to stop $name"
    }
}
