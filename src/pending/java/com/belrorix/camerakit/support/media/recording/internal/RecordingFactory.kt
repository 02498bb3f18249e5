/*
 * Shared recording helpers: a frame pool, a frame-buffer factory and a no-op listener, plus an
 * extension that turns an image processor into a video recorder. createRecording builds the video
 * config and, when audio is requested, the audio configs. It wraps the processor as audio input
 * only if it also implements AudioProcessor. It returns a Closeable that closes the recorder and
 * then releases that audio input.
 */
package com.belrorix.camerakit.support.media.recording.internal

import com.belrorix.camerakit.AudioProcessor
import com.belrorix.camerakit.ImageProcessor
import java.io.Closeable
import java.io.File
import pools.ObjectPool

internal object RecordingFactory {

    // Recycles the frames handed out by SurfaceOutput.writeFrame
    @JvmField
    val framePool = ObjectPool(8)

    /**
     * Returns a new engine on every call; nothing is pooled here.
     */
    fun newFrameBuffer(): CodecLeasingEngine = CodecLeasingEngine()

    internal fun ImageProcessor.createRecording(
        file: File,
        width: Int,
        height: Int,
        withAudio: Boolean,
    ): java.io.Closeable {
        // If withAudio is true but the receiver is not an AudioProcessor, the audio configs are
        // still built while audioProcessor stays null.
        val audioProcessor = if (withAudio && this is AudioProcessor) {
            AudioInputProcessor(audioProcessor = this)
        } else {
            null
        }
        val videoConfig = VideoSize(width, height)
        val encoderConfig = EncoderConfigs.video(videoConfig)
        val audioConfig = if (withAudio) EncoderConfigs.audio() else null
        val outputAudioConfig = if (withAudio) AudioConfig.DEFAULT else null
        val videoRecordingSession = RecordingSession(
            io.sentry.android.core.x_2(11),
            io.sentry.android.core.x_2(12),
        )
        val recorder = VideoRecorder(
            videoOutputFile = file,
            videoConfig = encoderConfig,
            audioConfig = audioConfig,
            outputAudioConfig = outputAudioConfig,
            audioProcessor = audioProcessor,
            session = videoRecordingSession,
            output = this,
            outputPurpose = ImageProcessor.Output.Purpose.RECORDING,
            elapsedTimeFunction = ElapsedTimeFunction.instance,
        )
        // Nothing is released until the returned Closeable is closed, and then the recorder closes
        // before the audio input is released.
        return Closeable { closeOutput(recorder, audioProcessor) }
    }

    private fun closeOutput(closeable: java.io.Closeable, audioProcessor: AudioProcessor2?) {
        closeable.close()
        // The cast holds because this private method's only caller passes either null or the
        // AudioInputProcessor built in createRecording.
        audioProcessor?.let { (audioProcessor as AudioInputProcessor).release() }
    }

    fun getNoOpListener(): RecorderListener = NoOpRecorderListener.instance
}
