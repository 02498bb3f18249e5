/*
 * Turns a Disposable into a Closeable whose close runs one of three static cleanup helpers, chosen
 * by the mode given at construction: mode 0 disposes quietly, mode 1 cleans, and mode 2 or any
 * other value releases.
 */
package com.belrorix.camerakit.internal;

import java.io.Closeable;

public final class CloseableDispatcher implements Closeable, AutoCloseable {
    public final int mode;
    public final Disposable target;

    public CloseableDispatcher(Disposable disposable, int i) {
        this.mode = i;
        this.target = disposable;
    }

    @Override
    public final void close() {
        switch (mode) {
            case 0:
                CloseableAdapter.disposeQuietly(target);
                return;
            case 1:
                DisposableCleaner.clean(target);
                return;
            default:
                DisposableReleaser.release(target);
                return;
        }
    }
}
