/*
 * Lets the upstream Subscription behind a downstream be replaced while keeping track of
 * outstanding demand. The AtomicInteger the class extends acts as a work counter. A caller that
 * raises it from zero may touch upstream, requested and unbounded directly. Callers that lose that
 * race post their subscription or demand into the pending atomics and call drain. drainLoop then
 * folds the pending values in while the counter is held, and issues one combined request after
 * releasing it.
 */
package com.belrorix.camerakit.support.media.recording.internal;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import org.reactivestreams.Subscription;

import format.MessageFormatter;

public final class SubscriptionArbiter extends AtomicInteger implements Subscription {

    /**
     * These three pending fields carry values from callers that did not win the counter. drainLoop
     * takes them with getAndSet, reset to null or zero.
     */
    public final AtomicReference pendingSubscription;
    public final AtomicLong pendingRequested;
    public final AtomicLong pendingProduced;
    /**
     * The only constructor sets this to false, so replaced subscriptions are not cancelled.
     */
    public final boolean cancelOnReplace;
    public Subscription upstream;
    public long requested;
    public volatile boolean cancelled;
    public boolean unbounded;

    @Override
    public final void cancel() {
        // Setting the flag and then draining lets whoever holds the counter cancel both the
        // current and any pending subscription.
        if (!cancelled) {
            cancelled = true;
            drain();
        }
    }

    @Override
    public final void request(long n) {
        if (n > 0L) {
            // Once requested has reached Long.MAX_VALUE, further requests are dropped and not
            // forwarded upstream.
            if (!unbounded) {
                if (this.get() == 0 && this.compareAndSet(0, 1)) {
                    long r = requested;
                    if (r != Long.MAX_VALUE) {
                        // Overflow clamps the total to unbounded. For example, MAX_VALUE - 5 plus
                        // 10 wraps negative and becomes MAX_VALUE.
                        r += n;
                        if (r < 0L) {
                            r = Long.MAX_VALUE;
                        }

                        requested = r;
                        if (r == Long.MAX_VALUE) {
                            unbounded = true;
                        }
                    }

                    Subscription current = upstream;
                    // A non-zero result means other callers posted work while this path held the
                    // counter, so the loop runs to absorb it.
                    if (decrementAndGet() != 0) {
                        drainLoop();
                    }

                    // Only the new n is forwarded, and it goes to the subscription read before the
                    // loop ran.
                    if (current != null) {
                        current.request(n);
                    }
                } else {
                    AtomicLong requestedAtomic = pendingRequested;

                    long r;
                    long u;
                    // The compare-and-set loop adds n to the pending demand with the same clamp
                    // and leaves a value that is already unbounded untouched.
                    do {
                        r = requestedAtomic.get();
                        if (r == Long.MAX_VALUE) {
                            break;
                        }

                        u = r + n;
                        if (u < 0L) {
                            u = Long.MAX_VALUE;
                        }
                    } while (!requestedAtomic.compareAndSet(r, u));

                    drain();
                }
            }
        } else {
            ErrorHooks.onError(new IllegalArgumentException(MessageFormatter.concat("n > 0 required but it was ", n)));
        }
    }

    public final void setSubscription(Subscription s) {
        // After cancel, any incoming subscription is cancelled at once.
        if (cancelled) {
            s.cancel();
        } else {
            Objects.requireNonNull(s, "s is null");
            if (get() == 0 && compareAndSet(0, 1)) {
                Subscription current = upstream;
                if (current != null && cancelOnReplace) {
                    current.cancel();
                }

                upstream = s;
                long r = requested;
                if (decrementAndGet() != 0) {
                    drainLoop();
                }

                // The full accumulated demand is replayed to the new subscription. For example, 5
                // requested before any upstream existed becomes s.request(5).
                if (r != 0L) {
                    s.request(r);
                }
            } else {
                // Only the latest pending subscription survives; an earlier pending one is simply
                // replaced.
                Subscription next = (Subscription) pendingSubscription.getAndSet(s);
                if (next != null && cancelOnReplace) {
                    next.cancel();
                }

                drain();
            }
        }
    }

    public final void drain() {
        // Only the caller that moves the counter from zero runs the loop. The others just
        // increment it, so the owner goes around again.
        if (getAndIncrement() != 0) {
            return;
        }

        drainLoop();
    }

    public final void drainLoop() {
        // Subtracting missed each pass releases the counter only when no increments arrived during
        // that pass.
        int missed = 1;
        long requestAmount = 0L;
        Subscription requestTarget = null;

        long r;
        do {
            // The plain read skips the atomic write when nothing is pending.
            Subscription ps = (Subscription) pendingSubscription.get();
            if (ps != null) {
                ps = (Subscription) pendingSubscription.getAndSet(null);
            }

            r = pendingRequested.get();
            if (r != 0L) {
                r = pendingRequested.getAndSet(0L);
            }

            long p = pendingProduced.get();
            if (p != 0L) {
                p = pendingProduced.getAndSet(0L);
            }

            Subscription current = upstream;
            if (cancelled) {
                if (current != null) {
                    current.cancel();
                    upstream = null;
                }

                if (ps != null) {
                    ps.cancel();
                }
            } else {
                // The new total is requested + r - p, with clamping. For example, 10 + 5 - 3 = 12.
                // Going below zero reports an error and resets the total to 0. An unbounded total
                // ignores both r and p.
                long ra = requested;
                if (ra != Long.MAX_VALUE) {
                    ra += r;
                    if (ra < 0L) {
                        ra = Long.MAX_VALUE;
                    }

                    if (ra != Long.MAX_VALUE) {
                        ra -= p;
                        if (ra < 0L) {
                            ErrorHooks.onError(new IllegalProtocolStateException(MessageFormatter.concat("More produced than requested: ", ra)));
                            ra = 0L;
                        }
                    }

                    requested = ra;
                }

                // A new subscription receives the whole remaining total. The existing one only
                // receives the newly added r.
                if (ps != null) {
                    if (current != null && cancelOnReplace) {
                        current.cancel();
                    }

                    upstream = ps;
                    if (ra != 0L) {
                        requestAmount += ra;
                        if (requestAmount < 0L) {
                            requestAmount = Long.MAX_VALUE;
                        }

                        requestTarget = ps;
                    }
                } else if (current != null && r != 0L) {
                    requestAmount += r;
                    if (requestAmount < 0L) {
                        requestAmount = Long.MAX_VALUE;
                    }

                    requestTarget = current;
                }
            }

            missed = addAndGet(-missed);
        } while (missed != 0);

        // The request is made after the counter is released. Amounts from every pass go to the
        // last chosen target.
        if (requestAmount != 0L) {
            requestTarget.request(requestAmount);
        }
    }

    public SubscriptionArbiter() {
        cancelOnReplace = false;
        pendingSubscription = new AtomicReference();
        pendingRequested = new AtomicLong();
        pendingProduced = new AtomicLong();
    }

}
