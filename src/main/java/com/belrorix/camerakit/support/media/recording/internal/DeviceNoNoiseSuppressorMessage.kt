/*
 * Supplies a fixed text, identical to the one NoiseSuppressorMissingMessage returns.
 */
package com.belrorix.camerakit.support.media.recording.internal

internal object DeviceNoNoiseSuppressorMessage : () -> Any {

    override fun invoke(): Any = "Device doesn't implement NoiseSuppressor"
}
