/*
 * Each call creates a new, separate BufferedList returned as a Buffer.
 */
package com.belrorix.camerakit.support.media.picker.source.internal;

public final class SupplierCallable implements BufferFactory {
    @Override
    public final Buffer call() {
        return new BufferedList();
    }
}
