/*
 * Recording exception that wraps a recorder error and passes 0 as its second constructor argument.
 */
package com.belrorix.camerakit.support.media.recording.internal

internal class WrappedException(
    message: String,
    throwable: RecorderError,
) : RecordingException(throwable, 0)
