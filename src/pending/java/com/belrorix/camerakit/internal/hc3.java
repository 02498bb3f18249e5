/*
 * Forwards the lifecycle owner and entry to the k0_2 constructor.
 */
package com.belrorix.camerakit.internal;

public final class hc3 extends k0_2 {
    public hc3(pv lifecycleOwner, hn entry, int resultIndex) {
        super(lifecycleOwner, entry);
    }
}
