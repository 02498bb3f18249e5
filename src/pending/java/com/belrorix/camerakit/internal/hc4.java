/*
 * Supplier whose a() returns er5.a every time; b is a ready shared instance.
 */
package com.belrorix.camerakit.internal;

public final class hc4 extends b03 implements rd2 {
    public static final hc4 b = new hc4();

    public hc4() {
        super(0);
    }

    @Override
    public final Object a() {
        return er5.a;
    }
}
