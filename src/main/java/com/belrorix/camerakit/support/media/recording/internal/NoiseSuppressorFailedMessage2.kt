/*
 * Supplies a fixed text about NoiseSuppressor enabling failing with an exception.
 */
package com.belrorix.camerakit.support.media.recording.internal

internal object NoiseSuppressorFailedMessage2 : () -> Any {

    override fun invoke(): Any = "NoiseSuppressor enabled failed from exception"
}
