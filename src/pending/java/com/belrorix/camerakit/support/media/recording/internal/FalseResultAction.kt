/*
 * Returns false on every call, whatever session it was built with.
 */
package com.belrorix.camerakit.support.media.recording.internal

internal class FalseResultAction(private val config: RecordingSession) : () -> Boolean {
    override fun invoke(): Boolean {
        return false
    }
}
