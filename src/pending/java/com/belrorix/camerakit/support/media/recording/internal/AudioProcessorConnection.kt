/*
 * Adapts an AudioInputProcessor to AudioProcessor.Input. Subscribing installs the callback as the
 * processor's single consumer and replaces any earlier one. Closing the returned handle swaps in a
 * no-op consumer, so later frames are dropped.
 */
package com.belrorix.camerakit.support.media.recording.internal

import com.belrorix.camerakit.AudioProcessor
import com.belrorix.camerakit.common.Consumer
import java.io.Closeable

internal class AudioProcessorConnection(
    format: AudioFormatInfo,
    private val processor: AudioInputProcessor
) : AudioProcessor.Input {

    /**
     * Sample rate and buffer size are fixed values, while channels comes from the format.
     */
    override val sampleRate: Int = 44100
    override val channels: Int = format.channelCount()
    override val bufferSize: Int = 1024

    override fun subscribeTo(onFrameAvailable: Consumer<AudioProcessor.Input.Frame>): Closeable {
        processor.consumer = onFrameAvailable
        return Closeable { resetSink(processor) }
    }

    companion object {
        private fun resetSink(processor: AudioInputProcessor) {
            processor.consumer = Consumer<AudioProcessor.Input.Frame> { }
        }
    }
}
