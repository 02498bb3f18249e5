/*
 * Produces a value from a fixed int: kind 0 returns IndexedValues.forIndex(value) and any other
 * kind IndexedValues.forCount(value), with the helper called again on each get.
 */
package com.belrorix.camerakit.internal;

public final class IntValueSupplier implements IndexedProvider {

    public final int kind;
    public final int value;

    public IntValueSupplier(int value, int kind) {
        this.kind = kind;
        this.value = value;
    }

    @Override // com.belrorix.camerakit.internal.IndexedProvider
    public final Object get() {
        switch (kind) {
            case 0:
                return IndexedValues.forIndex(this.value);
            default:
                return IndexedValues.forCount(this.value);
        }
    }
}
