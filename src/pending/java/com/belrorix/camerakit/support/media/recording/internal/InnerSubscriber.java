/*
 * Subscribes to one inner completable on behalf of a ConcatCompletableCoordinator and holds that
 * subscription's DisposableHandle in itself. On completion or on an accepted error, it marks the
 * parent as inactive and calls drain so the parent can move on.
 */
package com.belrorix.camerakit.support.media.recording.internal;

import java.util.concurrent.atomic.AtomicReference;

public final class InnerSubscriber extends AtomicReference implements CompletionObserver {

    public final ConcatCompletableCoordinator parent;

    @Override
    public final void onSubscribe(DisposableHandle d) {
        DisposableRefs.setOnce(this, d);
    }

    @Override
    public final void onComplete() {
        parent.active = false;
        parent.drain();
    }

    @Override
    public final void onError(Throwable t) {
        // Only errors that the parent's errors collector accepts have any effect. Unless the mode
        // is END, the outer upstream is cancelled so no more sources arrive.
        if (parent.errors.tryAdd(t)) {
            if (parent.errorMode != ErrorHandling.END) {
                parent.upstream.cancel();
            }

            parent.active = false;
            parent.drain();
        }

    }

    public InnerSubscriber(ConcatCompletableCoordinator parent) {
        this.parent = parent;
    }

}
