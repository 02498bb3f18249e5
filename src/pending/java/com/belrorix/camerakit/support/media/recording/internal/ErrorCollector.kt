/*
 * Error handler that appends each throwable to the session's error list and always returns true.
 */
package com.belrorix.camerakit.support.media.recording.internal

internal class ErrorCollector(private val owner: RecordingSession) : (Throwable) -> Boolean {
    override fun invoke(throwable: Throwable): Boolean {
        owner.errors.add(throwable)
        return true
    }
}
