/*
 * Inner subscriber of a switch-map. It buffers one inner source's items and signals the parent to
 * drain. The parent's currentIndex decides which inner subscriber is live, and signals from any
 * older one are ignored or sent to the global error handler. The atomic reference holds this
 * subscriber's subscription, set once.
 */
package com.belrorix.camerakit.internal;

import java.util.concurrent.atomic.AtomicReference;

public final class InnerObserver extends AtomicReference implements Subscriber {
    public volatile boolean done;
    public int fusionMode;
    /**
     * Compared with parent.currentIndex to tell whether this inner source is still the active one.
     */
    public final long index;
    public final SwitchMapSubscriber parent;
    public final int prefetch;
    public volatile SimpleQueue queue;

    public InnerObserver(SwitchMapSubscriber parent, long index, int prefetch) {
        this.parent = parent;
        this.index = index;
        this.prefetch = prefetch;
    }

    @Override
    public final void onSubscribe(Subscription subscription) {
        // setOnce rejects a second subscription, so the setup below runs only for the first one.
        if (SubscriptionHelper.setOnce(this, subscription)) {
            if (subscription instanceof QueueSubscription) {
                FusedQueue fusedQueue = (QueueSubscription) subscription;
                int mode = fusedQueue.requestFusion(7);
                // In this mode the fused queue already holds every item, so the subscriber marks
                // itself done and drains without requesting anything.
                if (mode == 1) {
                    this.fusionMode = mode;
                    this.queue = fusedQueue;
                    this.done = true;
                    this.parent.drain();
                    return;
                } else if (mode == 2) {
                    this.fusionMode = mode;
                    this.queue = fusedQueue;
                    subscription.request((long) this.prefetch);
                    return;
                }
            }
            // Without fusion, a bounded queue sized to prefetch receives items, and exactly that
            // many are requested.
            this.queue = new ArrayQueue(this.prefetch);
            subscription.request((long) this.prefetch);
        }
    }

    @Override
    public final void onNext(Object obj) {
        SwitchMapSubscriber switchParent = this.parent;
        if (this.index == switchParent.currentIndex) {
            // With fusion active, nothing is offered because the drain pulls from the fused queue.
            // Otherwise a failed offer means the upstream sent more than was requested.
            if (this.fusionMode != 0 || this.queue.offer(obj)) {
                switchParent.drain();
            } else {
                onError(new MissingBackpressureException("Queue full?!"));
            }
        }
    }

    @Override
    public final void onError(Throwable th) {
        SwitchMapSubscriber switchParent = this.parent;
        // An error from an inactive inner source, or one the parent's error holder does not take,
        // goes to the global handler instead of downstream.
        if (this.index != switchParent.currentIndex || !Errors.addThrowable(switchParent.errors, th)) {
            Plugins.onError(th);
            return;
        }
        // The main upstream is cancelled and both parent and inner are marked done, so the drain
        // can end the whole stream with the error.
        switchParent.upstream.cancel();
        switchParent.done = true;
        this.done = true;
        switchParent.drain();
    }

    @Override
    public final void onComplete() {
        SwitchMapSubscriber switchParent = this.parent;
        // Completion of an inactive inner source is ignored, so it does not end the current one.
        if (this.index == switchParent.currentIndex) {
            this.done = true;
            switchParent.drain();
        }
    }
}
