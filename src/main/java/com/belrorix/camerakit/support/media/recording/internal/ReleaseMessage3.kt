/*
 * Builds a release notice naming the given component, formatted only when the function is invoked.
 */
package com.belrorix.camerakit.support.media.recording.internal

internal class ReleaseMessage3(private val name: String) : () -> Any {
    override fun invoke(): Any {
        return "release $name"
    }
}
