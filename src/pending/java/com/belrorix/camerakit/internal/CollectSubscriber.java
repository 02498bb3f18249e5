/*
 * Collects every item from an Observable into the given collection and hands that collection to a
 * SingleObserver once the stream completes. On error it drops the collection and forwards the
 * error. Dispose and state queries go through the upstream disposable, so they need onSubscribe to
 * have run first.
 */
package com.belrorix.camerakit.internal;

import java.util.Collection;

public final class CollectSubscriber implements Observer, Disposable {
    public Collection collection;
    public final SingleObserver downstream;
    public Disposable upstream;

    public CollectSubscriber(SingleObserver downstream, Collection collection) {
        this.downstream = downstream;
        this.collection = collection;
    }

    @Override
    public final void dispose() {
        // upstream is set only in onSubscribe, so calling this earlier throws
        // NullPointerException.
        this.upstream.dispose();
    }

    @Override
    public final boolean isDisposed() {
        return this.upstream.isDisposed();
    }

    @Override
    public final void onSubscribe(Disposable disposable) {
        // The new disposable is stored and passed downstream only when validate accepts it.
        if (DisposableHelper.validate(this.upstream, disposable)) {
            this.upstream = disposable;
            this.downstream.onSubscribe(this);
        }
    }

    @Override
    public final void onNext(Object obj) {
        this.collection.add(obj);
    }

    @Override
    public final void onError(Throwable th) {
        // The reference is cleared before the error is forwarded, so a failed stream holds no
        // partial results.
        this.collection = null;
        this.downstream.onError(th);
    }

    @Override
    public final void onComplete() {
        // The field is read and nulled before onSuccess runs, so the observer receives the only
        // remaining reference.
        Collection collected = this.collection;
        this.collection = null;
        this.downstream.onSuccess(collected);
    }
}
