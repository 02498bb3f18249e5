package com.belrorix.camerakit.support.media.recording.internal

/**
 * Gives the larger [BufferSize] when [TrackWriter.enabled] is set.
 */
internal class BufferSizeProvider(private val trackWriter: TrackWriter) : () -> BufferSize {

    override fun invoke(): BufferSize {
        // Read on every call, so a change to enabled applies to the next size.
        return if (trackWriter.enabled) {
            BufferSize(320)
        } else {
            BufferSize(10)
        }
    }

}
