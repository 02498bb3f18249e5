/*
 * Runnable that calls target.u.a() only while target.z is false; when z is true, run does nothing.
 */
package com.belrorix.camerakit.internal;

public final class DeferredStopRunnable implements Runnable {
    public final yi3 target;

    public DeferredStopRunnable(yi3 target) {
        this.target = target;
    }

    @Override
    public final void run() {
        if (!this.target.z) {
            this.target.u.a();
        }
    }
}
