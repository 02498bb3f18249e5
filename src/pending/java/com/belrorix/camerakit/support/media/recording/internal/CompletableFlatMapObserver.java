/*
 * Maps each upstream value to a completable source, subscribes an inner observer to it, and
 * completes downstream once upstream and every inner source have finished. The inherited integer
 * counts the active parties. Inner disposables live in set and errors collect in errors; unless
 * delayErrors is set, the first error ends everything.
 */
package com.belrorix.camerakit.support.media.recording.internal;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

public final class CompletableFlatMapObserver extends AtomicInteger implements Disposable, Observer {

    public final CompletableObserver downstream;

    public final AtomicThrowable errors;

    public final Mapper mapper;

    public final CodecReleaser set;

    public final boolean delayErrors;

    public volatile boolean cancelled;

    public Disposable upstream;

    public CompletableFlatMapObserver(CompletableObserver downstream, Mapper mapper, boolean delayErrors) {
        this.downstream = downstream;
        this.mapper = mapper;
        this.delayErrors = delayErrors;
        this.errors = new AtomicThrowable();
        this.set = new CodecReleaser();
        // The 1 stands for upstream itself: after two values the count is 3, and three onComplete
        // calls (two inner, one upstream) bring it to 0.
        this.lazySet(1);
    }

    public void onSubscribe(Disposable d) {
        if (DisposableHelper.validate(this.upstream, d)) {
            this.upstream = d;
            // Downstream gets this observer as its disposable, so disposing it cancels upstream
            // and every inner source.
            this.downstream.onSubscribe(this);
        }

    }

    public void onNext(Object value) {
        Marker cs;
        try {
            Object mapped = this.mapper.apply(value);
            Objects.requireNonNull(mapped,"The mapper returned a null CompletableSource");
            cs = (Marker)mapped;
        } catch (Throwable ex) {
            Exceptions.throwIfFatal(ex);
            this.upstream.dispose();
            this.onError(ex);
            return;
        }

        // Incremented before subscribing, so an inner source that completes synchronously cannot
        // drive the count to zero early.
        this.getAndIncrement();
        CompletableInnerObserver inner = new CompletableInnerObserver(this);
        if (!this.cancelled && this.set.add(inner)) {
            ((CompletableFactory)cs).subscribe(inner);
        }

    }

    public void onError(Throwable t) {
        if (this.errors.addThrowable(t)) {
            // With delayErrors, an error only counts as one party ending; the collected errors
            // reach downstream when the count hits 0.
            if (this.delayErrors) {
                if (this.decrementAndGet() == 0) {
                    this.errors.tryTerminateConsumer(this.downstream);
                }
            } else {
                // Without delayErrors, the first accepted error cancels upstream and all inner
                // sources, then terminates downstream at once.
                this.cancelled = true;
                this.upstream.dispose();
                this.set.dispose();
                this.errors.tryTerminateConsumer(this.downstream);
            }
        }

    }

    public void onComplete() {
        if (this.decrementAndGet() == 0) {
            this.errors.tryTerminateConsumer(this.downstream);
        }

    }

    public void dispose() {
        this.cancelled = true;
        this.upstream.dispose();
        this.set.dispose();
        // terminate the error holder; an error not yet delivered goes to the global handler
        Throwable ex = (Throwable) this.errors.get();
        if (ex != ExceptionHelper.TERMINATED) {
            ex = (Throwable) this.errors.getAndSet(ExceptionHelper.TERMINATED);
        }
        if (ex != null && ex != ExceptionHelper.TERMINATED) {
            RxJavaPlugins.onError(ex);
        }

    }

}
