/*
 * Returns, when invoked, a fixed text about the first input-buffer callback.
 */
package com.belrorix.camerakit.support.media.recording.internal

object FirstInputBufferMessage : () -> Any {
  override fun invoke(): Any = "First onInputBufferAvailable"
}
