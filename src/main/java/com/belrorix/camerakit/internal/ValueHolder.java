/*
 * Untyped single-value container: get reads it, set replaces it.
 */
package com.belrorix.camerakit.internal;

public interface ValueHolder {
    Object get();

    void set(Object value);
}
