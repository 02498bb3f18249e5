/*
 * Base observer that buffers upstream values in a queue and leaves emptying it to a subclass drain
 * loop. onSubscribe picks the queue: the upstream's own queue when it agrees to fusion, otherwise
 * a new queue sized by prefetch. Every event ends by calling drain; errors accumulate in errors,
 * and terminal events set done. The code casts this to DrainSubscriber throughout, relying on that
 * subclass's scheduler and inner fields. The inherited integer works as a guard counter that
 * dispose checks before touching the queue.
 */
package com.belrorix.camerakit.support.media.recording.internal;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class BaseDrainObserver extends AtomicInteger implements Observer, Disposable {
    public final ErrorMode errorMode;
    public final AtomicThrowable errors;
    /**
     * Passed as the size of the fallback queue created when no fusion mode is agreed.
     */
    public final int prefetch;
    public Disposable upstream;
    /**
     * Volatile because it is written by event methods and read by the drain loop, which may run on
     * another thread.
     */
    public volatile boolean done;
    public volatile boolean cancelled;
    public SimpleQueue queue;
    public BaseDrainObserver(int prefetch, ErrorMode errorMode) {
        this.errorMode = errorMode;
        this.errors = new AtomicThrowable();
        this.prefetch = prefetch;
    }

    @Override
    public final void onSubscribe(Disposable upstream) {
        if (DisposableHelper.validate(this.upstream, upstream)) {
            this.upstream = upstream;

            if (upstream instanceof QueueDisposable) {
                QueueFuseable qd = (QueueDisposable) upstream;

                int m = qd.requestFusion();

                // mode 1: the upstream queue already holds all values
                if (m == 1) {
                    queue = qd;
                    // Set before scheduling and draining, so the drain that follows treats the end
                    // of the fused queue as completion.
                    done = true;
                    DrainSubscriber thus = (DrainSubscriber) this;
                    thus.scheduler.schedule(thus);
                    drain();
                    return;
                }

                // mode 2: values arrive later through the upstream queue
                if (m == 2) {
                    queue = qd;
                    DrainSubscriber thus = (DrainSubscriber) this;
                    thus.scheduler.schedule(thus);
                    return;
                }
            }

            // No fusion: each onNext value is offered into this new queue.
            queue = new SpscArrayQueue(prefetch);

            DrainSubscriber thus = (DrainSubscriber) this;
            thus.scheduler.schedule(thus);
        }
    }

    @Override
    public final void onNext(Object obj) {
        // A null value is not offered, yet drain still runs.
        if (obj != null) {
            queue.offer(obj);
        }
        drain();
    }

    @Override
    public final void onError(Throwable t) {
        // Only an error accepted by addThrowable goes any further.
        if (errors.addThrowable(t)) {

            // Only IMMEDIATE mode also disposes the subclass's inner disposable; in every mode
            // done is set and drain runs.
            if (errorMode == ErrorMode.IMMEDIATE) {
                DisposableHelper.dispose(((DrainSubscriber) this).inner);
            }
            done = true;
            drain();
        }
    }

    @Override
    public final void onComplete() {
        done = true;
        drain();
    }

    @Override
    public final void dispose() {
        // Set first so a drain running concurrently can see the cancellation.
        cancelled = true;
        upstream.dispose();
        DisposableHelper.dispose(((DrainSubscriber) this).inner);

        // terminate the error holder; an error not yet delivered goes to the global handler
        Throwable ex = (Throwable) errors.get();
        if (ex != ExceptionHelper.TERMINATED) {
            ex = (Throwable) errors.getAndSet(ExceptionHelper.TERMINATED);
        }
        if (ex != null && ex != ExceptionHelper.TERMINATED) {
            RxJavaPlugins.onError(ex);
        }

        // The queue is cleared here only when the counter moves from zero; a non-zero count leaves
        // it untouched.
        if (getAndIncrement() == 0) {
            queue.clear();
        }
    }


    /**
     * Called after each onNext, onError and onComplete, and after subscribing in mode 1.
     */
    public abstract void drain();
}
