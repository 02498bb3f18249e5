/*
 * Supplies a fixed text, identical to the one DeviceNoNoiseSuppressorMessage returns.
 */
package com.belrorix.camerakit.support.media.recording.internal

internal object NoiseSuppressorMissingMessage : () -> Any {

    override fun invoke(): Any = "Device doesn't implement NoiseSuppressor"
}
