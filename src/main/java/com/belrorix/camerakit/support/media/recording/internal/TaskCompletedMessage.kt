/*
 * Builds a message saying the named task is completed, each time it is invoked.
 */
package com.belrorix.camerakit.support.media.recording.internal

class TaskCompletedMessage(
    private val taskName: String
) : () -> Any {

    override fun invoke(): Any = "$taskName is completed"
}
