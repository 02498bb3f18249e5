/*
 * Shared Closeable whose close() does nothing, so the instance a can be closed any number of
 * times.
 */
package com.belrorix.camerakit.internal;

import java.io.Closeable;

public final class he1 implements Closeable, AutoCloseable {
    public static final he1 a = new he1();

    @Override
    public final void close() {
    }
}
