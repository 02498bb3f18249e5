/*
 * Runs the start sequence once per sink, then reads and emits audio on every call. While unused is
 * false, the call logs, sets the flag, records the start signal, stamps the start time, flushes
 * the recorder and records the started event. After that, each call goes straight to reading.
 */
package com.belrorix.camerakit.support.media.recording.internal

import android.os.SystemClock

internal class AudioRecordingStartAction(private val audioEncoder: AudioTrackSink) :
    () -> Unit {

    override fun invoke() {
        if (!audioEncoder.unused) {
            audioEncoder.logger.debug(StartAudioRecordingMessage)
            // Setting unused to true here stops the start sequence from running again on later
            // calls.
            audioEncoder.unused = true

            audioEncoder.recorderClock.record(
                ClockEvent.SIGNAL_TO_START,
                audioEncoder.recorderClock.now()
            )
            audioEncoder.recorderClock.avSyncMetrics.startedAt =
                SystemClock.elapsedRealtime()
            // The flush falls between the SIGNAL_TO_START and STARTED clock events, so the gap
            // between them includes it.
            audioEncoder.audioRecorder.flush()
            audioEncoder.recorderClock.record(
                ClockEvent.STARTED,
                audioEncoder.recorderClock.now()
            )
        }

        AudioTrackSink.readAndEmit(audioEncoder)
    }
}
