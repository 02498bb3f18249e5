/*
 * Builds a log text from the given name each time it is invoked.
 */
package com.belrorix.camerakit.support.media.recording.internal

internal class ExecuteMessage(private val name: String) : () -> Any {
    override fun invoke(): Any {
        return "Execute $name"
    }
}
