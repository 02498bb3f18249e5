@file:JvmName("MediaRecordingImageProcessors")

package com.belrorix.camerakit

import com.belrorix.camerakit.support.media.recording.internal.RecordingFactory
import java.io.Closeable
import java.io.File

/**
 * Connect this [ImageProcessor] as an output recorded to a [file].
 *
 * @param file on disk that will contain the recording.
 * @param width of the recording, must be greater than 0.
 * @param height of the recording, must be greater than 0.
 *
 * @return [Closeable] that can be use to stop recording.
 */
@JvmOverloads
fun <P : ImageProcessor> P.connectOutput(
    file: File,
    width: Int,
    height: Int,
    enableAudio: Boolean = false
): Closeable {
    // Non-positive sizes fail here with IllegalArgumentException before any recording is created.
    // enableAudio is never checked.
    require(width > 0) { "Expected width to be greater than 0 but got: $width" }
    require(height > 0) { "Expected height to be greater than 0 but got: $height" }
    return RecordingFactory.createRecording(this, file, width, height, enableAudio)
}
