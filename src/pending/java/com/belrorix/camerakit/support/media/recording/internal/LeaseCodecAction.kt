/*
 * Touches the lazily created leasing engine. Then, if an encoder state exists, it marks that
 * state's lease INVALID and appends a matching status change.
 */
package com.belrorix.camerakit.support.media.recording.internal

internal class LeaseCodecAction(private val holder: CodecHolder) :
    () -> Any? {
    override fun invoke(): Any? {
        // Reading the property initialises the lazily created engine.
        val codecLeasingEngine = holder.codecLeasingEngine
        val encoderState = holder.encoderState
        if (encoderState != null) {
            val leaseStatus = LeaseStatus.INVALID
            encoderState.leaseStatus = leaseStatus
            // Each call appends a new change entry, even when the lease is already INVALID.
            encoderState.statusChanges.add(LeaseStatusChange(encoderState, leaseStatus))
        }
        return Unit
    }
}
