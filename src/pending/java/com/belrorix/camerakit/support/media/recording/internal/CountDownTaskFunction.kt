/*
 * Wraps a session so that each invoke calls countDownRecordingTask on it.
 */
package com.belrorix.camerakit.support.media.recording.internal

class CountDownTaskFunction(private val recordingSession: RecordingSession) : () -> Unit {
  override fun invoke() {
    recordingSession.countDownRecordingTask()
  }
}
