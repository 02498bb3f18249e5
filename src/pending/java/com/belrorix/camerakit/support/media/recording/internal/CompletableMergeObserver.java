/*
 * Shared by every source of a merge; the counter start, once flag and disposable set are supplied
 * by whoever creates it.
 */
package com.belrorix.camerakit.support.media.recording.internal;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Completes the downstream once the counter drops to zero; only the first error
 * reaches the downstream, later ones go to the global error handler.
 */
public final class CompletableMergeObserver
        extends AtomicInteger
        implements CompletableObserver, Disposable {

    public final CompletableObserver downstream;
    public final CodecReleaser disposables;
    public final AtomicBoolean once;


    public CompletableMergeObserver(CompletableObserver actual, AtomicBoolean once, CodecReleaser disposables, int n) {
        this.downstream = actual;
        this.once = once;
        this.disposables = disposables;
        this.lazySet(n);
    }

    @Override
    public final void onSubscribe(Disposable d) {
        disposables.add(d);
    }

    @Override
    public final void onError(Throwable e) {
        // Any error disposes all the other sources first, whether or not it is the one forwarded.
        disposables.dispose();
        if (once.compareAndSet(false, true)) {
            downstream.onError(e);
        } else {
            RxJavaPlugins.onError(e);
        }
    }

    @Override
    public final void onComplete() {
        // Errors never decrement the counter, so once a source fails the count stays above zero
        // and onComplete is not sent.
        if (decrementAndGet() == 0) {
            downstream.onComplete();
        }
    }

    @Override
    public final void dispose() {
        disposables.dispose();
        // Setting once sends any later error to RxJavaPlugins.onError instead of downstream.
        once.set(true);
    }
}
