/*
 * Releases the held codec holder when invoked; the constructor takes only DefaultCodecHolder but
 * stores it as CodecHolder.
 */
package com.belrorix.camerakit.support.media.recording.internal

internal class FinishAction(owner: DefaultCodecHolder) : () -> Any {
    private val owner: CodecHolder = owner

    override fun invoke() {
        owner.release()
    }
}
