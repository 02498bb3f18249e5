/*
 * Supplies a text with both buffer sizes, formatted only when invoked, from the values given at
 * construction.
 */
package com.belrorix.camerakit.support.media.recording.internal

internal class BufferSizeMessage(private val minBufferSize: Int, private val preferredBufferSize: Int) : () -> Any {

    override fun invoke(): Any = "minBufferSize: $minBufferSize, preferredBufferSize: $preferredBufferSize"
}
