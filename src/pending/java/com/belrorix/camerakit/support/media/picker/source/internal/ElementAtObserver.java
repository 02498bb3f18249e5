package com.belrorix.camerakit.support.media.picker.source.internal;

import java.util.NoSuchElementException;

/**
 * Passes on only the element at a zero-based position, then stops the source; if the source ends
 * first, it emits the default value or fails. The done flag blocks signals that arrive after a
 * terminal one.
 */
public final class ElementAtObserver implements Observer, Disposable {
    public final Observer downstream;
    public final long index;
    public final Object defaultValue;
    public Disposable upstream;
    public long count;
    public boolean done;

    public ElementAtObserver(Observer downstream, long index, Object defaultValue) {
        this.downstream = downstream;
        this.index = index;
        this.defaultValue = defaultValue;
    }

    @Override
    public final void onSubscribe(Disposable disposable) {
        if (Disposables.validate(this.upstream, disposable)) {
            this.upstream = disposable;
            this.downstream.onSubscribe(this);
        }
    }

    @Override
    public final void onNext(Object obj) {
        if (!this.done) {
            // count is zero-based: with index 2 the first two items only raise count, and the
            // third is emitted.
            long current = this.count;
            if (current == this.index) {
                this.done = true;
                // Upstream is disposed before emitting, so no further items arrive after
                // completion.
                this.upstream.dispose();
                this.downstream.onNext(obj);
                this.downstream.onComplete();
                return;
            }
            this.count = current + 1;
        }
    }

    @Override
    public final void onError(Throwable th) {
        if (this.done) {
            // An error that arrives after termination goes to the global hook instead of
            // downstream.
            ErrorHooks.onError(th);
            return;
        }
        this.done = true;
        this.downstream.onError(th);
    }

    @Override
    public final void onComplete() {
        if (!this.done) {
            this.done = true;
            Object obj = this.defaultValue;
            // The source completed before reaching the index; without a default, downstream gets
            // NoSuchElementException.
            if (obj == null) {
                this.downstream.onError(new NoSuchElementException());
                return;
            }
            this.downstream.onNext(obj);
            this.downstream.onComplete();
        }
    }

    @Override
    public final void dispose() {
        this.upstream.dispose();
    }
}
