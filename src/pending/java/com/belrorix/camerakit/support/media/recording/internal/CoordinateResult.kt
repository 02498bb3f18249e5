/*
 * Bundles a release order with two flags for out-of-order frames and frames past the maximum
 * duration; both flags default to false.
 */
package com.belrorix.camerakit.support.media.recording.internal

internal data class CoordinateResult(
    val action: ReleaseOrder,
    val isOutOfOrderFrame: Boolean = false,
    val isOutOfMaxDuration: Boolean = false,
)
