/*
 * Creates a new BufferPool on each call, sized 320 when the components ask for a large pool and 10
 * otherwise.
 */
package com.belrorix.camerakit.support.media.recording.internal

internal class BufferSizeSupplier(
    private val components: RecorderComponents,
) : () -> BufferPool {
    override fun invoke(): BufferPool =
        if (components.useLargeBufferPool) BufferPool(320) else BufferPool(10)
}
