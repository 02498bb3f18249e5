/*
 * A shared Closeable whose close does nothing, for callers that need a placeholder to close.
 */
package com.belrorix.camerakit.internal;

import java.io.Closeable;

public final class NoOpCloseable implements Closeable, AutoCloseable {
   public static final NoOpCloseable instance = new NoOpCloseable();
   @Override
   public final void close() {
   }
}
