package com.belrorix.camerakit.support.media.recording.internal

/**
 * An open EncoderException built from the given cause and the value 0.
 */
open class SetupException(message: String, cause: Throwable) : EncoderException(cause, 0)
