/*
 * Builds, only when invoked, a text saying the given name is disposed.
 */
package com.belrorix.camerakit.support.media.recording.internal

class DisposedMessage(private val name: String) : () -> Any {
  override fun invoke(): Any = "$name is disposed"
}
