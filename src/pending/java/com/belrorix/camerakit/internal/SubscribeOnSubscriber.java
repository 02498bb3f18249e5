/*
 * Subscribes to a source Publisher on a scheduler worker and forwards its signals downstream, in
 * the pattern of subscribeOn. run executes on the worker, records that thread in this
 * AtomicReference and subscribes, after which the upstream subscription is stored once. Requests
 * made before then are summed in requested and flushed when the subscription arrives, and requests
 * made off the worker thread are scheduled onto it unless nonScheduledRequests is set. Completion,
 * error and cancel all dispose the worker.
 */
package com.belrorix.camerakit.internal;

import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

public final class SubscribeOnSubscriber extends AtomicReference implements FlowableSubscriber, Subscription, Runnable {
    public final FlowableSubscriber downstream;
    public final Worker worker;
    public Publisher source;
    public final AtomicReference upstream;
    public final AtomicLong requested;
    /**
     * True when requestOn is false; requests then go upstream from whatever thread makes them.
     */
    public final boolean nonScheduledRequests;

    public SubscribeOnSubscriber(FlowableSubscriber downstream, Worker worker, Publisher source, boolean requestOn) {
        this.downstream = downstream;
        this.worker = worker;
        this.source = source;
        this.upstream = new AtomicReference<>();
        this.requested = new AtomicLong();
        this.nonScheduledRequests = !requestOn;
    }

    @Override
    public final void onSubscribe(Subscription subscription) {
        if (SubscriptionHelper.setOnce(this.upstream, subscription)) {
            // getAndSet(0) lets only one of onSubscribe and request flush the requests saved
            // before subscription.
            long pending = this.requested.getAndSet(0L);
            if (pending != 0L) {
                // Requests from another thread are moved onto the worker
                if (!this.nonScheduledRequests && Thread.currentThread() != get()) {
                    this.worker.schedule(new Request(subscription, pending));
                    return;
                }
                subscription.request(pending);
            }
        }
    }

    @Override
    public final void cancel() {
        SubscriptionHelper.cancel(this.upstream);
        this.worker.dispose();
    }

    @Override
    public final void run() {
        // Records the worker thread so that request can tell whether it is already running on it.
        lazySet(Thread.currentThread());
        Publisher currentSource = this.source;
        // Clearing the field drops the reference to the source once it has been subscribed.
        this.source = null;
        currentSource.subscribe(this);
    }

    @Override
    public final void onNext(Object value) {
        this.downstream.onNext(value);
    }

    @Override
    public final void onError(Throwable error) {
        this.downstream.onError(error);
        this.worker.dispose();
    }

    @Override
    public final void onComplete() {
        this.downstream.onComplete();
        this.worker.dispose();
    }

    @Override
    public final void request(long n) {
        if (SubscriptionHelper.validate(n)) {
            Subscription subscription = (Subscription) this.upstream.get();
            if (subscription != null) {
                if (!this.nonScheduledRequests && Thread.currentThread() != get()) {
                    this.worker.schedule(new Request(subscription, n));
                    return;
                }
                subscription.request(n);
                return;
            }
            // With no subscription yet the amount is saved and upstream is read again, so a
            // subscription arriving between the two reads still gets it.
            BackpressureHelper.add(this.requested, n);
            Subscription lateSubscription = (Subscription) this.upstream.get();
            if (lateSubscription != null) {
                long pending = this.requested.getAndSet(0L);
                if (pending != 0L) {
                    if (!this.nonScheduledRequests && Thread.currentThread() != get()) {
                        this.worker.schedule(new Request(lateSubscription, pending));
                        return;
                    }
                    lateSubscription.request(pending);
                }
            }
        }
    }
}
