/*
 * Setup step for an audio track sink: it stores the config on the sink, computes a buffer size,
 * creates a platform recorder and attaches it. A creation failure, or a recorder whose position
 * reads zero, both surface as SetupException3 for the audio-recorder component.
 */
package com.belrorix.camerakit.support.media.recording.internal

internal class AudioRecorderSetup(
    private val source: AudioTrackSink,
    private val settings: AudioConfig,
) : () -> Any {
    override fun invoke(): Any {
        val trace = Tracer.DEFAULT
        val traceName = "AudioRecorderSource#setup"
        trace.record(traceName)
        val logger = source.logger
        val message = SetupLogMessage(settings)
        // Assigned first, so computeBufferSize is then called on a sink that already holds these
        // settings.
        source.audioConfig = settings
        val minBufferSize = AudioTrackSink.computeBufferSize(source)
        val recorder = try {
            PlatformAudioRecorder(
                44100,
                16,
                2,
                minBufferSize,
            )
        } catch (exception: Exception) {
            val errorMessage = "Failed to create AudioRecorder"
            throw SetupException3(
                message = errorMessage,
                cause = exception,
                component = RecorderComponent.AUDIO_RECORDER,
            )
        }
        // The recorder is attached before the position check, so a failed check still leaves it
        // set on the sink.
        source.audioRecorder = recorder
        source.recorderClock.audioFormat.bufferSize = minBufferSize
        // A position of zero is treated as uninitialized and aborts setup, with the config
        // included in the message.
        if (recorder.getPosition() == 0) {
            val failureLogger = source.logger
            val failureMessage = AudioInitFailureMessage
            val formattedMessage = "AudioRecorder uninitialized, config: $settings"
            throw SetupException3(
                message = formattedMessage,
                cause = null,
                component = RecorderComponent.AUDIO_RECORDER,
            )
        }
        return Unit
    }
}
