/*
 * Provider whose every get call returns a newly created StateHolder.
 */
package com.belrorix.camerakit.internal;

public final class ObjectFactory implements InstanceProvider {
    @Override
    public final Object get() {
        return new StateHolder();
    }
}
