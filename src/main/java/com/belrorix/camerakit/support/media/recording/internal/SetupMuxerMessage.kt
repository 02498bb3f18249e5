/*
 * Supplies the fixed muxer setup text only when the lambda runs.
 */
package com.belrorix.camerakit.support.media.recording.internal

internal object SetupMuxerMessage : () -> String {
    override fun invoke(): String = "setupMuxer"
}
