/*
 * Supplier that returns a new ProvidedInstance on each get call.
 */
package com.belrorix.camerakit.internal;

public final class ProviderFactory implements InstanceSupplier {
    @Override
    public final Object get() {
        return new ProvidedInstance();
    }
}
