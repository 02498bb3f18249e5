package com.belrorix.camerakit.internal;

/**
 * Runs one static session hook picked by mode, with no target. Mode 4 and above, and any negative
 * mode, run onFinished.
 */
public final class StaticRunnable implements IoRunnable {
    public final int mode;

    public StaticRunnable(int i) {
        this.mode = i;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                SessionActions.onDisposed();
                return;
            case 1:
                SessionActions.onCompleted();
                return;
            case 2:
                SessionActions.onCancelled();
                return;
            case 3:
                SessionActions.onTerminated();
                return;
            default:
                SessionActions.onFinished();
                return;
        }
    }
}
