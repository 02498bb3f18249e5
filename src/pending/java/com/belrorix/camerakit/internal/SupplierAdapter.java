/*
 * Defers creating a value until get is called, with the variant choosing both the factory and the
 * type the single source is cast to. Variants 0 through 6 each have their own factory, and any
 * other value creates a cache from a CacheProvider.
 */
package com.belrorix.camerakit.internal;

import java.lang.ref.WeakReference;

public final class SupplierAdapter implements ValueSupplier {
    public final Object source;
    public final int variant;

    public SupplierAdapter(Object source, int variant) {
        this.variant = variant;
        this.source = source;
    }

    @Override
    public final Object get() {
        switch (this.variant) {
            case 0:
                return CertificateLoader.load((CertificateSource) this.source);
            case 1:
                return LensesComponentFactories.resolveImageProcessor((ImageProcessorSource) this.source);
            case 2:
                // The WeakReference is passed through unwrapped; this class never calls get on it.
                return LensesComponentFactories.resolveLensCore((WeakReference) this.source);
            case 3:
                return ConfigProvider.createConfig((ConfigProvider) this.source);
            case 4:
                return EngineProvider.createEngine((EngineProvider) this.source);
            case 5:
                return LegalProcessorImpl.createStateObservable((LegalProcessorImpl) this.source);
            case 6:
                return ServiceFactory.createService((ServiceConfig) this.source);
            default:
                return CacheProvider.createCache((CacheProvider) this.source);
        }
    }
}
