/*
 * Releases the given codec releaser each time it is invoked.
 */
package com.belrorix.camerakit.support.media.recording.internal

class ReleaseAction(
    private val codec: CodecReleaser
) : () -> Unit {

    override fun invoke() {
        codec.release()
    }
}
