package com.belrorix.camerakit.internal;

/**
 * Mode 0 starts the ArCore input. Every other mode stops it, so an unexpected mode value never
 * starts it.
 */
public final class SwitchingRunnable implements Runnable {
    public final int mode;
    public final ArCoreInput target;

    public SwitchingRunnable(ArCoreInput input, int i) {
        this.mode = i;
        this.target = input;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                ArCoreInput.start(target);
                return;
            default:
                ArCoreInput.stop(target);
                return;
        }
    }
}
