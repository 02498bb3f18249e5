/*
 * Defers a lifecycle transition on a component so it can be posted to run later: variant 0 resumes
 * the component, and any other value pauses it.
 */
package com.belrorix.camerakit.internal;

public final class LifecycleRunnable implements Runnable {
    public final LifecycleComponent component;
    public final int variant;

    public LifecycleRunnable(LifecycleComponent component, int variant) {
        this.variant = variant;
        this.component = component;
    }

    @Override
    public final void run() {
        switch (this.variant) {
            case 0:
                this.component.resume();
                return;
            default:
                this.component.pause();
                return;
        }
    }
}
