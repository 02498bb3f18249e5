/*
 * Supplies the fixed text "Failed to release recorder" on every invocation.
 */
package com.belrorix.camerakit.support.media.recording.internal

internal object RecorderReleaseFailedMessage : () -> Any {

    override fun invoke(): Any =
        "Failed to release recorder"
}
