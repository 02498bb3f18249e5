/*
 * Defers creation of a provider. get() casts the stored source according to kind and calls exactly
 * one factory method. Kinds 0 to 4 each expect a specific source type, and any other value treats
 * the source as a ProviderContext.
 */
package com.belrorix.camerakit.internal;

public final class ProviderSupplier implements ValueSupplier {
    public final int kind;
    public final Object source;

    public ProviderSupplier(Object source, int kind) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final Object get() {
        // A mismatched source surfaces as a ClassCastException on each get(), not at construction,
        // and nothing is cached between calls.
        switch (kind) {
            case 0:
                return ((CachedProvider) source).provide();
            case 1:
                return ((ProviderFactory) source).create();
            case 2:
                return ProviderFactory.forSettings((ProviderSettings) source);
            case 3:
                return ProviderFactory.forStorage((ProviderStorage) source);
            case 4:
                return ProviderFactory.forResources((ProviderResources) source);
            default:
                return DefaultProviders.create((ProviderContext) source);
        }
    }
}
