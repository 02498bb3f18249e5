/*
 * Runnable that clears the target holder's clearable when it runs.
 */
package com.belrorix.camerakit.internal;

public final class ClearRunnable implements Runnable {

    public final ClearableHolder target;

    public ClearRunnable(ClearableHolder target) {
        this.target = target;
    }

    @Override
    public final void run() {
        this.target.clearable.clear();
    }
}
