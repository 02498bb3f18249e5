/*
 * Calls provider.get on every invoke and casts the result to CodecConfig, so a mismatch throws.
 */
package com.belrorix.camerakit.support.media.recording.internal

class LazyCodecProvider(private val provider: LazyValue) : () -> CodecConfig {
  override fun invoke(): CodecConfig = provider.get() as CodecConfig
}
