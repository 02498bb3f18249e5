/*
 * Carries an exception to a ListenerDispatcher for later delivery. Kind 0 calls dispatchError and
 * any other kind calls dispatchFailure, each with the same stored exception passed on as given.
 */
package com.belrorix.camerakit.internal;

public final class FailureRunnable implements Runnable {

    public final ListenerDispatcher callback;
    public final Exception error;

    public final int kind;

    public FailureRunnable(ListenerDispatcher callback, Exception error, int kind) {
        this.kind = kind;
        this.callback = callback;
        this.error = error;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (kind) {
            case 0:
                this.callback.dispatchError(this.error);
                return;
            default:
                this.callback.dispatchFailure(this.error);
                return;
        }
    }
}
