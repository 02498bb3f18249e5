/*
 * Resolves a value from two stored inputs, chosen by kind. Kind 0 looks a String up in a
 * NamedValueCache, and kind 1 resolves a LensIdValue through a LensResolver. Any other kind binds
 * an ExtensionListener to a SnapSource via SourceBindings.bind. Each get call runs the helper
 * again.
 */
package com.belrorix.camerakit.internal;

public final class ValueSupplier implements ValueProvider {

    public final int kind;

    public final Object first;
    public final Object second;

    public ValueSupplier(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override // com.belrorix.camerakit.internal.ValueProvider
    public final Object get() {
        switch (kind) {
            case 0:
                return NamedValueCache.lookup((NamedValueCache) this.first, (String) this.second);
            case 1:
                return LensResolver.resolve((LensResolver) this.first, (LensIdValue) this.second);
            default:
                return SourceBindings.bind((SnapSource) this.first, (ExtensionListener) this.second);
        }
    }
}
