package com.belrorix.camerakit.support.media.recording.internal

/**
 * An EncoderException built from the given recording cause and the value 0.
 */
class ProcessingException(message: String, cause: RecordingException) : EncoderException(cause, 0)
