package com.belrorix.camerakit.support.media.recording.internal;

/**
 * Always returns the shared NullHolder.NULL instance.
 */
public final class NullSupplier
        implements Supplier {

    @Override
    public final Object get() {
        return NullHolder.NULL;
    }
}
