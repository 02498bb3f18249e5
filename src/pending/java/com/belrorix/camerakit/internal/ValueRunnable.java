/*
 * Defers delivery of one long to a target picked by kind. Kind 0 calls dispatchValue on a
 * ListenerDispatcher, and kind 1 passes the value and the repository to LensRepository.expire. Any
 * other kind calls c on an AppComponentsBreadcrumbsIntegration with null as the second argument.
 */
package com.belrorix.camerakit.internal;

import io.sentry.android.core.AppComponentsBreadcrumbsIntegration;

public final class ValueRunnable implements Runnable {

    public final int kind;
    public final Object target;
    public final long value;

    public ValueRunnable(Object target, long value, int kind) {
        this.kind = kind;
        this.target = target;
        this.value = value;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (kind) {
            case 0:
                ((ListenerDispatcher) this.target).dispatchValue(this.value);
                return;
            case 1:
                LensRepository.expire((LensRepository) this.target, this.value);
                return;
            default:
                ((AppComponentsBreadcrumbsIntegration) this.target).c(this.value, null);
                return;
        }
    }
}
