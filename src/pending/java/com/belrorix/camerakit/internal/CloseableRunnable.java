/*
 * Wraps a Closeable as an IoRunnable so that closing it can be scheduled. The mode picks the
 * helper: 0 closes quietly, 1 goes to LegalProcessorImpl.closeAttachment, and 2 or any other value
 * uses ResourceCloser.
 */
package com.belrorix.camerakit.internal;

import java.io.Closeable;
import java.io.IOException;

public final class CloseableRunnable implements IoRunnable {
    public final int mode;
    public final Closeable closeable;

    public CloseableRunnable(Closeable closeable, int i) {
        this.mode = i;
        this.closeable = closeable;
    }

    @Override
    public final void run() throws IOException {
        switch (mode) {
            case 0:
                CloseableAdapter.closeQuietly(closeable);
                return;
            case 1:
                LegalProcessorImpl.closeAttachment(closeable);
                return;
            default:
                ResourceCloser.closeResource(closeable);
                return;
        }
    }
}
