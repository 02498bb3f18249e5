/*
 * ng3 that keeps no state: set, update and remove calls do nothing, and every lookup returns
 * ff5.e.
 */
package com.belrorix.camerakit.internal;

public final class he extends ng3 {

    @Override
    public final void a(ff5 state) {
    }

    @Override
    public final void b() {
    }

    @Override
    public final ff5 a(kg3 key) {
        return ff5.e;
    }

    @Override
    public final void b(kg3 key) {
    }
}
