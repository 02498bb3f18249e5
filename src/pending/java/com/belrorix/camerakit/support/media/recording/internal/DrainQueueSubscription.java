/*
 * Exposes a UnicastSource's queue to a downstream consumer as a fusable queue. poll, clear and
 * isEmpty read the source's queue directly. dispose cancels the source, runs its termination
 * callback once, and drops the downstream reference.
 */
package com.belrorix.camerakit.support.media.recording.internal;

import java.util.concurrent.atomic.AtomicReference;

public final class DrainQueueSubscription extends FusedQueueBase {

    public final UnicastSource state;

    public DrainQueueSubscription(UnicastSource state) {
        this.state = state;
    }

    /**
     * Always accepts fusion and returns mode 2. The outputFused flag it sets tells dispose to
     * leave the queue for the fused consumer.
     */
    @Override
    public final int requestFusion() {
        state.outputFused = true;
        return 2;
    }

    @Override
    public final void clear() {
        state.queue.clear();
    }

    @Override
    public final Object poll() {
        return state.queue.poll();
    }

    @Override
    public final boolean isEmpty() {
        return state.queue.isEmpty();
    }

    @Override
    public final void dispose() {
        // The cancelled check makes repeated dispose calls do nothing after the first.
        if (!state.cancelled) {
            state.cancelled = true;
            Runnable r = (Runnable) state.onTerminate.get();
            if (r != null) {
                AtomicReference onTerminate = state.onTerminate;

                // The loop retries only while the callback is still r. If another thread swapped
                // it out first, that thread runs it, so the callback runs at most once.
                do {
                    if (onTerminate.compareAndSet(r, null)) {
                        r.run();
                        break;
                    }
                } while (onTerminate.get() == r);
            }

            state.downstream.lazySet(null);
            // Only the caller that moves wip from zero owns the queue. That caller clears it when
            // output is not fused; otherwise the owner of the running drain handles it.
            if (state.wip.getAndIncrement() == 0) {
                state.downstream.lazySet(null);
                if (!state.outputFused) {
                    state.queue.clear();
                }
            }
        }
    }

}
