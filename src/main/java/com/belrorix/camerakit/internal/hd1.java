/*
 * Shared Closeable whose close() does nothing, so the instance a can be closed any number of
 * times.
 */
package com.belrorix.camerakit.internal;

import java.io.Closeable;

public final class hd1 implements Closeable, AutoCloseable {
    public static final hd1 a = new hd1();

    @Override
    public final void close() {
    }
}
