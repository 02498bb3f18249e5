/*
 * Defers a ResultStats notification to a ListenerDispatcher: kind 0 reports it through
 * dispatchStarted and any other kind through dispatchStopped, with the same result object in both
 * cases.
 */
package com.belrorix.camerakit.internal;

public final class ResultRunnable implements Runnable {

    public final int kind;
    public final ListenerDispatcher callback;
    public final ResultStats result;

    public ResultRunnable(ListenerDispatcher callback, ResultStats result, int kind) {
        this.kind = kind;
        this.callback = callback;
        this.result = result;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (kind) {
            case 0:
                this.callback.dispatchStarted(this.result);
                return;
            default:
                this.callback.dispatchStopped(this.result);
                return;
        }
    }
}
