/*
 * Wraps a value as an extension point that needs no cleanup: getValue returns it and close does
 * nothing. Two instances are equal when their wrapped values are equal, and hashCode is the
 * value's own hash.
 */
package com.belrorix.camerakit.extension;

import kotlin.jvm.internal.Intrinsics;

/**
 * Implementation of an {@link Extension.Point} which stays opened throughout its lifetime.
 */
public final class JustExtensionPoint<T> implements Extension.Point<T> {

    public final T value;

    public JustExtensionPoint(T value) {
        super();
        this.value = value;
    }

    @Override
    public final boolean equals(Object obj) {
        Object value = this.value;
        // Intrinsics.areEqual compares with equals and treats two nulls as equal, so equality
        // depends only on the wrapped value.
        if (obj instanceof JustExtensionPoint && Intrinsics.areEqual(value,
                ((JustExtensionPoint) obj).value)) {
            return true;
        }
        return false;
    }

    @Override
    public final T getValue() {
        return value;
    }

    @Override
    public final int hashCode() {
        return value.hashCode();
    }

    @Override
    public final String toString() {
        return "JustExtensionPoint(_value=" + value + ")";
    }

    @Override
    public final void close() {
        // No-op, there is nothing to close.
    }

}
