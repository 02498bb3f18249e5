/*
 * Formats a subscription notice with the async flow's name when invoked.
 */
package com.belrorix.camerakit.support.media.recording.internal

internal class AsyncFlowOnSubscriptionMessage(
    private val flow: AsyncFlow
) : () -> String {
    override fun invoke(): String = "async ${flow.name} flow onSubscription"
}
