/*
 * Returns CodecLeasingEngineHolder.engine's current value, which may be null.
 */
package com.belrorix.camerakit.support.media.recording.internal

object ThreadLocalValueGetter : () -> CodecLeasingEngine? {
  override fun invoke(): CodecLeasingEngine? {
    return CodecLeasingEngineHolder.engine.get()
  }
}
