/*
 * Each get returns the shared SentinelHolder.VALUE rather than a new object.
 */
package com.belrorix.camerakit.support.media.picker.source.internal;

public final class SentinelSupplier implements ValueSupplier {
    @Override
    public final Object get() {
        return SentinelHolder.VALUE;
    }
}
