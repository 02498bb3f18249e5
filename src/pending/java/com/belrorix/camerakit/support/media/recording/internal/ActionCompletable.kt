/*
 * Runs the action synchronously during subscription, after handing the observer an empty
 * disposable. It then signals onError if the action threw, or onComplete otherwise, and sends
 * neither signal once the disposable is disposed.
 */
package com.belrorix.camerakit.support.media.recording.internal

/**
 * @property action A lambda to execute immediately upon subscription.
 */
internal class ActionCompletable(private val action: Action) : CompletableFactory() {

    /**
     * Adapts a plain lambda into an Action, and the lambda's return value is discarded.
     */
    constructor(run: () -> Any) : this(Action { run() })

    override fun subscribeActual(observer: CompletableObserver) {
        val disposable = Disposables.empty()
        observer.onSubscribe(disposable)
        try {
            action.run()
        } catch (e: Throwable) {
            if (!disposable.isDisposed()) {
                observer.onError(e)
            }
            return
        }
        if (!disposable.isDisposed()) {
            observer.onComplete()
        }
    }
}
