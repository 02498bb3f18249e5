/*
 * Sets up a recording session on construction and tears it down once on close. The constructor
 * bundles the encoder, audio and file settings into one config. It prepares the session with a
 * callback and a main-looper handler, then prepares the encoders. Closing is guarded by an atomic
 * flag. It closes any current encoder, moves the session into the stopping state, waits for it to
 * leave that state and finally releases it.
 */
package com.belrorix.camerakit.support.media.recording.internal

import android.os.Handler
import android.os.Looper
import com.belrorix.camerakit.ImageProcessor
import java.io.Closeable
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

class VideoRecorder(
    file: File,
    videoEncoderConfiguration: EncoderConfiguration,
    specialFlagsMessage: EncoderConfiguration?,
    audioConfig: AudioConfig?,
    audioRecorder: AudioRecorder?,
    mediaRecorder: RecordingSession,
    val imageProcessor: ImageProcessor,
    val imageProcessorOutputPurpose: ImageProcessor.Output.Purpose,
    val clock: K4.l_2<*, *>
) : Closeable {

    val mediaRecorder: Recorder = mediaRecorder
    val encoder = AtomicReference<Closeable?>()
    var recordingStartTime = 0L
    val disposed = AtomicBoolean(false)

    init {
        val recordingConfig = RecordingConfig(
            videoEncoderConfiguration,
            specialFlagsMessage,
            audioConfig,
            audioRecorder,
            file
        )
        MediaRecorderPrepare.prepare(
            mediaRecorder,
            recordingConfig,
            PrepareCallback(this),
            Handler(
                Looper.getMainLooper()
            )
        )
        mediaRecorder.prepareEncoders()
    }

    override fun close() {
        // compareAndSet lets only the first close run; later or concurrent calls return at once.
        if (disposed.compareAndSet(false, true)) {
            encoder.getAndSet(null)?.close()
            val recorder = mediaRecorder as RecordingSession
            recorder.transition(
                D.p_2.N(RecordingState),
                StoppingState,
                "stop",
                true,
                StopAction(recorder, false)
            )
            // Waits until the recorder leaves the stopping state
            var currentState: RecorderState
            // Polls the state without sleeping; a null state throws instead of looping.
            do {
                currentState = recorder.state.current() as RecorderState?
                    ?: throw IllegalStateException("Illegal null state for the recorder")
            } while (currentState == StoppingState)
            recorder.release()
        }
    }
}
