/*
 * Supplies a fixed message string through a no-argument function object.
 */
package com.belrorix.camerakit.support.media.recording.internal

internal object CachedOutputFormatLog : () -> String {
    override fun invoke(): String = "Cached the output format for warming up encoder"
}
