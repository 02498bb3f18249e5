/*
 * Pushes a possibly null TaskVertex to an emitter, then reports that emission, with its callback,
 * to the owning DagMachine.
 */
package com.belrorix.camerakit.support.media.recording.internal

internal class SubscriberNextAction(
    private val owner: DagMachine,
    private val value: TaskVertex?,
    private val subscriber: DataEmitter,
    private val onNextCallback: CodecReleaser
) : () -> Unit {
    override operator fun invoke() {
        subscriber.onNext(value)
        owner.onEmitted(subscriber, onNextCallback)
    }
}
