/*
 * When invoked, delivers a stored error to an emitter, unless that emitter is already disposed.
 */
package com.belrorix.camerakit.support.media.recording.internal

class ErrorEmitAction(private val subscriber: DataEmitter, private val error: Throwable) :
    () -> Unit {
    override operator fun invoke() {
        if (!subscriber.isDisposed) {
            subscriber.onError(error)
        }
    }
}
