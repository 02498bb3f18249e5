/*
 * Stateless mapper over a wr value. A ur yields l24.e of a bs built from its b() and c(); any
 * other wr yields q44.a.
 */
package com.belrorix.camerakit.internal;

public final class d11 implements de2 {
    public static final d11 a = new d11();

    @Override
    public final Object a_4(Object obj) {
        wr lifecycle = (wr) obj;
        uw2.d(lifecycle, "lifecycle");
        return lifecycle instanceof ur ? l24.e(new bs(((ur) lifecycle).b(), ((ur) lifecycle).c())) : q44.a;
    }
}
