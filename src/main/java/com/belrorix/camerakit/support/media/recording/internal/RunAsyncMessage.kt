/*
 * Supplies a fixed log message for starting work asynchronously.
 */
package com.belrorix.camerakit.support.media.recording.internal

internal object RunAsyncMessage : () -> String {

    override fun invoke(): String =
        "Run async"
}
