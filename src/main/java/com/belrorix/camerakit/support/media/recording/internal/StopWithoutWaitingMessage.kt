/*
 * Supplies a fixed log message for stopping without waiting for completion.
 */
package com.belrorix.camerakit.support.media.recording.internal

internal object StopWithoutWaitingMessage : () -> String {

    override fun invoke(): String =
        "Stop without waiting"
}
