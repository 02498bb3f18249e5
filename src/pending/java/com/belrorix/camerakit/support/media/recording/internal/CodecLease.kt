package com.belrorix.camerakit.support.media.recording.internal

import java.util.LinkedList

/**
 * Represents a lease identified by the request id of its [RecordingRequest]. Two leases are equal
 * when their request ids are equal.
 */
class CodecLease(leaseRequest: RecordingRequest) {
  val requestId: String = leaseRequest.requestId

  val leaseEvents = LinkedList<LeaseEvent>()

  var leaseStatus: LeaseStatus = LeaseStatus.INIT

  override fun toString() = "CodecLease($requestId)"
  /**
   * Non-lease objects fall back to identity comparison, so a lease only equals another lease with
   * the same request id.
   */
  override fun equals(other: Any?) =
    when (other) {
      is CodecLease -> (requestId == other.requestId)
      else -> super.equals(other)
    }

  /**
   * Hashes only requestId, so leases that are equal also hash alike.
   */
  override fun hashCode(): Int = requestId.hashCode()

  /**
   * This is called when the lease object is about to be garbage collected.
   */
  protected fun finalize() {
    // This runs on the finalizer thread, not on the thread that uses the lease.
    leaseStatus = LeaseStatus.INVALID
    // appending the gc-event into the events
    leaseEvents.add(LeaseEvent(this, LeaseStatus.INVALID))
  }
}
