package com.belrorix.camerakit.support.media.recording.internal;

/**
 * Supplier that returns the same shared EMPTY sentinel on every call.
 */
public final class EmptySupplier
        implements Supplier {

    @Override
    public final Object get() {
        return EmptyHolder.EMPTY;
    }
}
