/*
 * Each get returns the same EmptyMapHolder map instead of building one.
 */
package com.belrorix.camerakit.support.media.picker.source.internal;

public final class EmptySetSupplier implements ValueSupplier {
    @Override
    public final Object get() {
        return EmptyMapHolder.EMPTY_MAP;
    }
}
