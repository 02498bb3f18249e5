/*
 * Maps a g73 component to the stream from h().c(), transformed by c32.a, passed n52.class through
 * a(...), and finished with b32.a.
 */
package com.belrorix.camerakit.internal;

public final class d32 implements de2 {
    public static final d32 a = new d32();

    @Override
    public final Object a_4(Object obj) {
        g73 lensesComponent = (g73) obj;
        uw2.d(lensesComponent, "it");

        return lensesComponent.h().c().a(c32.a).a(n52.class).h(b32.a);
    }
}
