/*
 * Carries a RuntimeException to be handled when run: variant 0 passes it to
 * ResourceCloseGuard.markReleased, and any other value to CloseGuard.throwFatal. run has no throw
 * statement of its own; whether the exception surfaces depends on the called helper.
 */
package com.belrorix.camerakit.internal;

import com.belrorix.camerakit.support.media.picker.source.internal.CloseGuard;

public final class ThrowRunnable implements Runnable {
    public final RuntimeException exception;
    public final int variant;

    public ThrowRunnable(RuntimeException exception, int variant) {
        this.variant = variant;
        this.exception = exception;
    }

    @Override
    public final void run() {
        switch (this.variant) {
            case 0:
                ResourceCloseGuard.markReleased(this.exception);
                return;
            default:
                CloseGuard.throwFatal(this.exception);
                return;
        }
    }
}
