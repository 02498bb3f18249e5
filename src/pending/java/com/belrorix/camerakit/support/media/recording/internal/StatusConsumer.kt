package com.belrorix.camerakit.support.media.recording.internal

/**
 * The call's result is cast to String, so any other result type throws ClassCastException.
 */
class StatusConsumer(private val recordingSession: DagMachine) : ValueConsumer<TaskVertex> {

  override fun accept(t: TaskVertex) {
    // The entry is read but not used.
    val entry = y4.g.I0(recordingSession.attributedCallsite.defaultScheduler) as String
  }
}
