/*
 * Provider that returns a new k40 on every get call.
 */
package com.belrorix.camerakit.internal;

public final class d41 implements bl4 {

    @Override
    public final Object get() {
        return new k40();
    }
}
