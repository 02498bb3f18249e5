/*
 * Map operator for a fuseable subscriber. It applies mapper to each item pushed in onNext, or to
 * each item pulled through poll when fused.
 */
package com.belrorix.camerakit.internal;

import java.util.Objects;

public final class MapOperatorSubscriber extends FuseableSubscriber {
    public final Function mapper;

    public MapOperatorSubscriber(Subscriber downstream, Function mapper) {
        super(downstream);
        this.mapper = mapper;
    }

    @Override
    public final void onNext(Object obj) {
        // Items that arrive after termination are dropped.
        if (!this.done) {
            // When fused, onNext only signals that items are ready. The null tells downstream to
            // call poll, which does the mapping.
            if (this.sourceMode != 0) {
                this.downstream.onNext((Object) null);
                return;
            }
            Object apply;
            try {
                apply = this.mapper.apply(obj);
                // A null result is turned into a NullPointerException, which the catch handles
                // like any other mapper failure.
                Objects.requireNonNull(apply, "The mapper function returned a null value.");
            } catch (Throwable th) {
                Exceptions.throwIfFatal(th);
                // Upstream is cancelled before onError so no more items arrive after the failure.
                this.upstream.cancel();
                onError(th);
                return;
            }
            this.downstream.onNext(apply);
        }
    }

    @Override
    public final Object poll() {
        // A null from the queue means it is empty right now and is passed on as null without
        // calling the mapper.
        Object poll = this.queue.poll();
        if (poll == null) {
            return null;
        }
        // Unlike onNext, exceptions from the mapper here propagate to the caller of poll.
        Object apply = this.mapper.apply(poll);
        Objects.requireNonNull(apply, "The mapper function returned a null value.");
        return apply;
    }
}
