/*
 * Supplies a fixed message string through a no-argument function object.
 */
package com.belrorix.camerakit.support.media.recording.internal

internal object NoiseSuppressorSkipLog : () -> String {
    override fun invoke(): String = "No need to enable noise suppressor"
}
