/*
 * Observer for one mapped completable source. It keeps that source's disposable in its own
 * reference, and when the source finishes it removes itself from the parent's set before
 * forwarding the event, so the parent counts every inner end.
 */
package com.belrorix.camerakit.support.media.recording.internal;

import java.util.concurrent.atomic.AtomicReference;

public final class CompletableInnerObserver
        extends AtomicReference<Disposable>
        implements CompletableObserver, Disposable {

    public final CompletableFlatMapObserver parent;

    public CompletableInnerObserver(CompletableFlatMapObserver parent) {
        this.parent = parent;
    }

    @Override
    public final void onSubscribe(Disposable d) {
        DisposableHelper.replace(this, d);
    }

    @Override
    public final void onError(Throwable e) {
        parent.set.remove(this);
        parent.onError(e);
    }

    @Override
    public final void onComplete() {
        parent.set.remove(this);
        parent.onComplete();
    }

    @Override
    public final void dispose() {
        DisposableHelper.dispose(this);
    }
}
