/*
 * Stateless jd whose a() wraps er5.a in a new xc4 on every call.
 */
package com.belrorix.camerakit.internal;

public final class hd implements jd {
    public static final hd a = new hd();

    @Override
    public final gc4 a() {
        er5 subject = er5.a;
        return new xc4(subject);
    }
}
