/*
 * Runnable that binds a QueryTask to one of two static entry points, chosen by an action code.
 */
package com.belrorix.camerakit.support.media.picker.source.internal;

public final class BoundRunnable implements Runnable {
    public final int action;
    public final QueryTask target;

    public BoundRunnable(QueryTask target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void run() {
        // Action 0 runs QueryTask.execute; every other code goes to QueryTaskRunner.runTask.
        switch (action) {
            case 0:
                QueryTask.execute(target);
                return;
            default:
                QueryTaskRunner.runTask(target);
                return;
        }
    }
}
