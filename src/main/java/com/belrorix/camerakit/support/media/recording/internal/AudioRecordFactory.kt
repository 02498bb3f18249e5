/*
 * Builds a new AudioRecord on each call from the stored sample rate, channel config, format and
 * buffer size.
 */
package com.belrorix.camerakit.support.media.recording.internal

import android.media.AudioRecord
import android.media.MediaRecorder

internal class AudioRecordFactory(
    private val sampleRate: Int,
    private val channelConfig: Int,
    private val audioFormat: Int,
    private val bufferSizeInBytes: Int
) : () -> Any {
    /**
     * Every recorder built here uses the camcorder microphone source.
     */
    private val audioSource = MediaRecorder.AudioSource.CAMCORDER

    override fun invoke(): Any {
        return AudioRecord(audioSource, sampleRate, channelConfig, audioFormat, bufferSizeInBytes)
    }
}
