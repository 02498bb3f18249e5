/*
 * Supplies an instance by calling ClientFactory.create() on every get, with no caching in this
 * class.
 */
package com.belrorix.camerakit.internal;

public final class DefaultClientProvider implements InstanceProvider {
    @Override
    public final Object get() {
        return ClientFactory.create();
    }
}
