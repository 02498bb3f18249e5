/*
 * Creates the audio input used for recording, choosing a traced backend or a platform recorder
 * according to the tracing flag fixed at construction. Any exception raised while creating or
 * initializing either one is rethrown as a SetupException3 tagged with the audio-recorder
 * component, so callers deal with a single failure type.
 */
package com.belrorix.camerakit.support.media.recording.internal

internal class AudioRecorderFactory(
    private val tracing: Boolean = false,
) {
    fun createAudioRecorder(
        sampleRate: Int,
        channelConfig: Int,
        audioFormat: Int,
        bufferSizeInBytes: Int,
    ): AudioSink {
        return try {
            if (tracing) {
                val backend = AudioRecorderBackends.getInstance()
                // Each traced wrapper takes the next value of the shared idCounter as its index.
                TracingAudioRecorder(
                    delegate = backend,
                    index = TracingAudioRecorder.idCounter.incrementAndGet(),
                ).apply {
                    // The backend, not the wrapper, receives the audio parameters, and the wrapper
                    // is returned only after this call succeeds.
                    backend.initialize(
                        sampleRate,
                        channelConfig,
                        audioFormat,
                        bufferSizeInBytes,
                    )
                }
            } else {
                PlatformAudioRecorder(
                    sampleRate,
                    channelConfig,
                    audioFormat,
                    bufferSizeInBytes,
                )
            }
        } catch (exception: Exception) {
            val message = "Failed to create AudioRecorder"
            throw SetupException3(
                message = message,
                cause = exception,
                component = RecorderComponent.AUDIO_RECORDER,
            )
        }
    }
}
