/*
 * Returns one codec output buffer by index when run, so release can be deferred.
 */
package com.belrorix.camerakit.support.media.recording.internal

internal class CodecBufferReleaseAction(private val codecHolder: CodecHolder, private val index: Int) : () -> Unit {
    override fun invoke() {
        codecHolder.codec.releaseOutputBuffer(index)
    }
}
