/*
 * Helpers that release a DisposableHolder, either through a DisposableScope or directly when no
 * scope is given.
 */
package com.belrorix.camerakit.support.media.picker.source.internal

internal object DisposableUtils {

    /**
     * Nothing is released until the returned completion runs its runnable, which then calls
     * disposeOn.
     */
    fun fromDisposable(disposableScope: DisposableScope?, disposable: DisposableHolder): AsyncCompletion =
        AsyncCompletions.fromRunnable {
            disposeOn(disposableScope, disposable)
        }

    fun disposeOn(disposableScope: DisposableScope?, disposable: DisposableHolder) {
        // without a scope the held reference is disposed directly
        if (disposableScope == null) {
            DisposableReferences.dispose(disposable.reference)
        } else {
            // With a scope, the holder is handed back to the scope and not disposed here.
            disposableScope.remove(disposable)
        }
    }

    fun Runnable.toSafe(disposableScope: DisposableScope?, disposable: DisposableHolder): Runnable =
        Runnable { runAndDispose(this, disposableScope, disposable) }

    /**
     * The delete sits in finally, so it runs even when the runnable throws. With a null scope
     * nothing is deleted.
     */
    fun runAndDispose(runnable: Runnable, disposableScope: DisposableScope?, disposable: DisposableHolder) {
        try {
            runnable.run()
        } finally {
            disposableScope?.delete(disposable)
        }
    }
}
