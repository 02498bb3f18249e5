/*
 * Builds a lease event. Construction passes the lease's request id, its current status text and
 * the current time to an argument check.
 */
package com.belrorix.camerakit.support.media.recording.internal

class LeaseEvent(
    val lease: CodecLease,
    leaseStatus: LeaseStatus
) {
    init {
        ArgumentChecks.requireArgs(
            lease.getRequestId(),
            lease.currentStatus().toString(),
            System.currentTimeMillis()
        )
    }
}
