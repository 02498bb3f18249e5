/*
 * Provider whose get() casts its xg3 to fb0 and returns that object's p() result.
 */
package com.belrorix.camerakit.internal;

public final class hc0 implements bl4 {

    public final xg3 a;

    public hc0(xg3 fetcher) {
        this.a = fetcher;
    }

    @Override
    public final Object get() {
        return ((fb0) a).p();
    }
}
