/*
 * Argument and call-site checks whose bodies do nothing, so each call returns at once.
 */
package com.belrorix.camerakit.support.media.recording.internal

internal object ArgumentChecks {
    fun requireCallsite(attributedCallsite: Feature) {
        // No-op
    }

    fun requireArgs(vararg args: Any?) {
        // No-op
    }
}
