/*
 * Provides one shared Closeable whose close call does nothing, for code that needs a resource but
 * has nothing to release.
 */
package com.belrorix.camerakit.internal;

import java.io.Closeable;

public final class NoOpCloseable3 implements Closeable, AutoCloseable {
    public static final NoOpCloseable3 INSTANCE = new NoOpCloseable3();

    @Override
    public final void close() {
    }
}
