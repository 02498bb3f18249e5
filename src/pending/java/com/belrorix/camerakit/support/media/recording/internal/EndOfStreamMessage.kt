/*
 * Builds an end-of-stream log message prefixed with the codec's tag.
 */
package com.belrorix.camerakit.support.media.recording.internal

internal class EndOfStreamMessage(
    private val codec: CodecHolder
) : () -> String {

    override fun invoke(): String =
        "[${codec.tag()}] onEndOfStream"
}
