/*
 * Fetches the value held by the lazy reference on each call and casts it to CodecLeasingEngine.
 */
package com.belrorix.camerakit.support.media.recording.internal

class CodecLeasingEngineProvider(
    private val engineRef: LazyValue
) : () -> CodecLeasingEngine {
    override fun invoke(): CodecLeasingEngine {
        return engineRef.get() as CodecLeasingEngine
    }
}
