/*
 * Exception for recording failures, carrying a message, a cause, or both up to MediaException.
 */
package com.belrorix.camerakit.support.media.recording.internal

class RecordingException(
  override val message: String? = null,
  override val cause: Throwable? = null,
  processingErrorTag: ProcessingErrorTag = ProcessingErrorTag.UNKNOWN
) : MediaException(message, cause) {
  /**
   * Wraps another exception as the cause, leaving the message null.
   */
  constructor(e: Exception) : this(cause = e)

  constructor(s: String) : this(message = s)
}
