/*
 * Provides a Reactive Streams Subscription sentinel that ignores request and cancel. It also
 * provides a helper that installs an upstream subscription only once.
 */
package com.belrorix.camerakit.support.media.recording.internal;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import org.reactivestreams.Subscription;

public enum CancelledSubscription implements Subscription {

    CANCELLED;

    /**
     * Installs next only when upstream is still null, then hands it the demand collected so far,
     * which is reset to zero. The loop retries only while upstream reads null, so a failed
     * compareAndSet while no subscription is set does not count as a conflict.
     */
    public static void setOnce(AtomicReference upstream, AtomicLong requested, Subscription next) {
        Objects.requireNonNull(next, "s is null");

        do {
            if (upstream.compareAndSet(null, next)) {
                long pending = requested.getAndSet(0L);
                if (pending != 0L) {
                    next.request(pending);
                }

                return;
            }
        } while (upstream.get() == null);

        // Reached when another subscription is already present: next is cancelled, and the
        // conflict is reported unless the present value is the CANCELLED sentinel.
        next.cancel();
        if (upstream.get() != CANCELLED) {
            ErrorHooks.onError(new IllegalProtocolStateException("Subscription already set!"));
        }

    }

    @Override
    public final void request(long n) {
    }

    @Override
    public final void cancel() {
    }

}
