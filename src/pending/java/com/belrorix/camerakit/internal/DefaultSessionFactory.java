/*
 * Shared function, exposed as INSTANCE, that casts its argument to qw0 and returns a new d91
 * wrapping it; an argument of any other type throws ClassCastException.
 */
package com.belrorix.camerakit.internal;

public final class DefaultSessionFactory extends b03 implements ExtensionListener {
    public static final DefaultSessionFactory INSTANCE = new DefaultSessionFactory();

    public DefaultSessionFactory() {
        super(1);
    }

    @Override
    public final Object invoke(Object o) {
        qw0 lensCore = (qw0) o;
        uw2.d(lensCore, "lensCore");
        return new d91(lensCore);
    }
}
