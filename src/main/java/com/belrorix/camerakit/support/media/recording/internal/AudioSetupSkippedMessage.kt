/*
 * Returns, when invoked, a fixed text saying audio encoder setup is skipped.
 */
package com.belrorix.camerakit.support.media.recording.internal

object AudioSetupSkippedMessage : () -> Any {
  override fun invoke(): Any = "should not record audio, no need to setup audio encoder"
}
