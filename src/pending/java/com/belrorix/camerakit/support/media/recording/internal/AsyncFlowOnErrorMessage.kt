/*
 * Formats the flow name and error message when invoked; a missing message prints as "null".
 */
package com.belrorix.camerakit.support.media.recording.internal

internal class AsyncFlowOnErrorMessage(
    private val flow: AsyncFlow,
    private val error: Throwable
) : () -> String {
    override fun invoke(): String = "async ${flow.name} flow onError: ${error.message}"
}
