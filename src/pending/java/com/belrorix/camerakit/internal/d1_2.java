/*
 * Performs field writes and compare-and-set updates on f1_2 and e1_2 objects through
 * sun.misc.Unsafe. The field offsets are resolved once in the static initializer, and each method
 * pairs a target object with one stored offset.
 */
package com.belrorix.camerakit.internal;

import java.security.AccessController;
import java.security.PrivilegedActionException;

import sun.misc.Unsafe;

public final class d1_2 extends v0_2 {
    public static final Unsafe a;
    public static final long c;
    public static final long b;
    public static final long d;
    public static final long e;
    public static final long f;

    @Override
    public final void a(e1_2 node, Thread value) {
        // putObject writes at offset e, which is field "a" of e1_2; the next overload writes at
        // offset f, which is field "b".
        a.putObject(node, e, value);
    }

    @Override
    public final void a(e1_2 node, e1_2 value) {
        a.putObject(node, f, value);
    }

    @Override
    public final boolean a(f1_2 future, e1_2 expect, e1_2 update) {
        return Z_2.a(a, future, c, expect, update);
    }

    @Override
    public final boolean a(f1_2 future, z0_2 expect) {
        z0_2 update = z0_2.b;
        // The expected z0_2 is replaced with the constant z0_2.b at offset b.
        return X_2.a(a, future, b, expect, update);
    }

    @Override
    public final boolean a(f1_2 future, Object expect, Object update) {
        return Y_2.a(a, future, d, expect, update);
    }

    static {
        Unsafe theUnsafe;
        try {
            // When getUnsafe refuses with a SecurityException, the privileged c1_2 action is tried
            // instead. If that also fails, class initialization aborts.
            theUnsafe = Unsafe.getUnsafe();
        } catch (SecurityException securityException) {
            try {
                theUnsafe = (Unsafe) AccessController.doPrivileged(new c1_2());
            } catch (PrivilegedActionException privilegedException) {
                throw new RuntimeException("Could not initialize intrinsics", privilegedException.getCause());
            }
        }
        try {
            c = theUnsafe.objectFieldOffset(
                f1_2.class.getDeclaredField("c"));
            b = theUnsafe.objectFieldOffset(f1_2.class.getDeclaredField("b"));
            d = theUnsafe.objectFieldOffset(f1_2.class.getDeclaredField("a"));
            e = theUnsafe.objectFieldOffset(e1_2.class.getDeclaredField("a"));
            f = theUnsafe.objectFieldOffset(e1_2.class.getDeclaredField("b"));
            // a is assigned only after all five offsets resolve. A missing field is passed to
            // vk5.a and rethrown wrapped, which fails class initialization.
            a = theUnsafe;
        } catch (Exception ex) {
            vk5.a(ex);
            throw new RuntimeException(ex);
        }
    }
}
