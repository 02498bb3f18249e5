/*
 * Formats a notice that the given output entry already exists.
 */
package com.belrorix.camerakit.support.media.recording.internal

internal class ExistingEntryMessage(private val entry: OutputEntry) : () -> Any {
    override fun invoke(): Any {
        return "$entry already exists"
    }
}
