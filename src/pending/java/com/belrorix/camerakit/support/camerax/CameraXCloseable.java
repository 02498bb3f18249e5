/*
 * Turns one of two cleanup actions on a stored resource into a Closeable, so callers can end it
 * with close() or a try-with-resources block.
 */
package com.belrorix.camerakit.support.camerax;

import A.n_2;

import java.io.Closeable;

public final class CameraXCloseable implements Closeable {

    public final int kind;
    public final CameraXImageProcessorSource source;
    public final n_2 resource;

    public CameraXCloseable(CameraXImageProcessorSource source, n_2 resource, int kind) {
        this.kind = kind;
        this.source = source;
        this.resource = resource;
    }

    @Override
    public final void close() {
        // Kind 0 closes the resource through the source; any other kind cancels it.
        switch (kind) {
            case 0:
                CameraXImageProcessorSource.closeResource(source, resource);
                return;
            default:
                CameraXImageProcessorSource.cancelResource(source, resource);
                return;
        }
    }
}
