package com.belrorix.camerakit.support.media.recording.internal

/**
 * The parsed data from one recording chunk.
 *
 * @property pcmBuffer The buffer in which the audio data are stored starting at position [offset]
 * and [size] bytes long.
 * @property presentationTimeUs The time at which the [pcmBuffer]'s data should be presented, in microseconds.
 * @property offset The buffer's starting position.
 * @property size The number of bytes to encode.
 */
internal data class AudioData(
    val pcmBuffer: PcmBuffer,
    val offset: Int = 0,
    val size: Int,
    val presentationTimeUs: Long,
    val flags: Int = 0
)
