/*
 * Builds a log text naming the given location, only when invoked.
 */
package com.belrorix.camerakit.support.media.recording.internal

internal class ExceptionLogMessage(private val location: String) : () -> Any {

    override fun invoke(): Any {
        return "Exception in $location"
    }
}
