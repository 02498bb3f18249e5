/*
 * Defers a counter snapshot to the renderer event dispatcher so the call can be posted and run
 * later: variant 0 dispatches an enabled event, and any other value a disabled event.
 */
package com.belrorix.camerakit.internal;

public final class ItemRunnable implements Runnable {
    public final RendererEventDispatcher dispatcher;
    public final CounterSnapshot counters;
    public final int variant;

    public ItemRunnable(RendererEventDispatcher dispatcher, CounterSnapshot counters, int variant) {
        this.variant = variant;
        this.dispatcher = dispatcher;
        this.counters = counters;
    }

    @Override
    public final void run() {
        switch (this.variant) {
            case 0:
                this.dispatcher.dispatchEnabled(this.counters);
                return;
            default:
                this.dispatcher.dispatchDisabled(this.counters);
                return;
        }
    }
}
