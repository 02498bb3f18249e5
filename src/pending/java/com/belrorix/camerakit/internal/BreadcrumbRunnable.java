/*
 * Defers one call that carries a count and a time to a stored target, and the variant picks both
 * the type the target is cast to and the method called on it.
 */
package com.belrorix.camerakit.internal;

import io.sentry.android.core.AppComponentsBreadcrumbsIntegration;

public final class BreadcrumbRunnable implements Runnable {
    public final Object target;
    public final int count;
    public final long time;
    public final int variant;

    /**
     * This three-argument form always sets variant 1, so run reaches dispatchDropped; the target
     * is stored as Object and cast back inside run.
     */
    public BreadcrumbRunnable(RendererEventDispatcher target, int count, long time) {
        this.variant = 1;
        this.target = target;
        this.count = count;
        this.time = time;
    }

    @Override
    public final void run() {
        switch (this.variant) {
            // Argument order differs by branch: case 0 and the default pass the time before the
            // count, while case 1 passes the count first.
            case 0:
                ((RendererEventDispatcher) this.target).dispatchOffset(
                        this.time,
                        this.count);
                return;
            case 1:
                int count = this.count;
                long time = this.time;
                ((RendererEventDispatcher) this.target).dispatchDropped(
                        count,
                        time);
                return;
            default:
                ((AppComponentsBreadcrumbsIntegration) this.target).c(
                        this.time,
                        this.count);
                return;
        }
    }

    /**
     * Parameters come in the order target, count, variant, time; variant 0 needs a
     * RendererEventDispatcher target, and any value other than 0 and 1 needs an
     * AppComponentsBreadcrumbsIntegration.
     */
    public BreadcrumbRunnable(Object target, int count, int variant, long time) {
        this.variant = variant;
        this.target = target;
        this.time = time;
        this.count = count;
    }
}
