/*
 * Keeps a single Closeable, built once as Releaser(2) when the class loads, and returns that same
 * instance from every getEMPTY_CLOSEABLE call.
 */
package com.belrorix.camerakit.support.permissions;

import com.belrorix.camerakit.support.gms.location.Releaser;

import java.io.Closeable;

public final class CloseablesKt {
    private static final Closeable EMPTY_CLOSEABLE = new Releaser(2);

    // Runs the no-op close action of EMPTY_CLOSEABLE.
    public static void runEmptyCloseableInit() {
        EMPTY_CLOSEABLE$lambda$0();
    }

    /**
     * Has an empty body, so runEmptyCloseableInit does nothing beyond making sure this class is
     * initialized.
     */
    private static final void EMPTY_CLOSEABLE$lambda$0() {
    }

    public static final Closeable getEMPTY_CLOSEABLE() {
        return EMPTY_CLOSEABLE;
    }
}
