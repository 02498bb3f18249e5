/*
 * Wraps a Closeable so that closing it goes through one of two closer helpers, chosen when the
 * adapter is built.
 */
package com.belrorix.camerakit.internal;

import java.io.Closeable;
import java.io.IOException;

public final class CloseAdapter implements Closeable, AutoCloseable {
    public final int kind;
    public final Closeable stream;

    public CloseAdapter(Closeable stream, int kind) {
        this.kind = kind;
        this.stream = stream;
    }

    @Override
    public final void close() throws IOException {
        // A kind of 0 routes to QuietCloser, and any other value routes to SafeCloser.
        if (kind == 0) {
            QuietCloser.close(stream);
        } else {
            SafeCloser.close(stream);
        }
    }
}
