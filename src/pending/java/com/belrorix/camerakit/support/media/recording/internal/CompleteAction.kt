/*
 * Calls onComplete on the holder's lazily created state, which must implement CompletionListener
 * or the cast throws.
 */
package com.belrorix.camerakit.support.media.recording.internal

internal class CompleteAction(private val recorder: CodecHolder) : () -> Any {
    override fun invoke() {
        val state = recorder.stateLazy.value as CompletionListener
        state.onComplete()
    }
}
