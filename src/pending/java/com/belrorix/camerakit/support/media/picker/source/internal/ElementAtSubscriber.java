/*
 * Observer that picks the item at a zero-based position from a stream and cancels upstream once it
 * finds it. It then reports one result to a single-value observer. A completion that comes before
 * that position yields the default value, or NoSuchElementException when the default is null.
 */
package com.belrorix.camerakit.support.media.picker.source.internal;

import java.util.NoSuchElementException;

public final class ElementAtSubscriber implements EventObserver, DisposableResource {
    public final Object defaultValue;
    public DisposableResource upstream;
    public final ResultObserver downstream;
    public final long index;
    public long count;
    public boolean done;

    public ElementAtSubscriber(ResultObserver downstream, long index, Object defaultValue) {
        this.downstream = downstream;
        this.index = index;
        this.defaultValue = defaultValue;
    }

    @Override
    public final void onSubscribe(DisposableResource d) {
        // The upstream is stored and the downstream notified only when validate accepts this
        // subscription.
        if (DisposableState.validate(this.upstream, d)) {
            this.upstream = d;
            downstream.onSubscribe(this);
        }
    }

    @Override
    public final void onNext(Object t) {
        if (done) {
            return;
        }
        long c = count;
        // For index 2, items 0 and 1 only raise count; the third item matches, so upstream is
        // disposed before onSuccess.
        if (c == index) {
            done = true;
            upstream.dispose();
            downstream.onSuccess(t);
            return;
        }
        count = c + 1;
    }

    @Override
    public final void onError(Throwable t) {
        // Once a result has been sent, a late error goes to ErrorHandler rather than downstream.
        if (done) {
            ErrorHandler.onError(t);
            return;
        }
        done = true;
        downstream.onError(t);
    }

    @Override
    public final void onComplete() {
        if (!done) {
            done = true;

            Object v = defaultValue;
            if (v != null) {
                downstream.onSuccess(v);
            } else {
                downstream.onError(new NoSuchElementException());
            }
        }
    }

    @Override
    public final void dispose() {
        upstream.dispose();
    }
}
