/*
 * Provider whose get() builds a new jl4 on every call.
 */
package com.belrorix.camerakit.internal;

public final class SessionProvider implements bl4 {
    @Override
    public final Object get() {
        return new jl4();
    }
}
