/*
 * Returns the string given at construction, unchanged, on every invocation.
 */
package com.belrorix.camerakit.support.media.recording.internal

internal class ConstantMessage(private val message: String) : () -> Any {

    override fun invoke(): Any = message
}
