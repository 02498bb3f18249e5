/*
 * Runs one of three CameraLayout actions selected by layoutNum, passing the stored layout as the
 * only argument.
 */
package com.belrorix.camerakit.support.widget;

public final class LayoutRunnable implements Runnable {
    public final CameraLayout layout;
    // Selects which action run() performs.
    public final int layoutNum;

    public LayoutRunnable(CameraLayout cameraLayout, int i) {
        this.layoutNum = i;
        this.layout = cameraLayout;
    }

    @Override
    public final void run() {
        switch (this.layoutNum) {
            case 0:
                CameraLayout$newSession$2$2$1$onEnd$3.runOnEnd(this.layout);
                return;
            case 1:
                CameraLayout$onAttachedToWindow$1.onAttached(this.layout);
                return;
            // Any layoutNum other than 0 or 1, including 2, runs the execute action.
            default:
                CameraLayout$newSession$2$2$1.execute(this.layout);
                return;
        }
    }
}
