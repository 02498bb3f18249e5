/*
 * Forwards to A.v_2.d, passing the two ints first and the string last.
 */
package com.belrorix.camerakit.internal;

public abstract class he0 {
    public static int a(String src, int first, int second) {
        return A.v_2.d(first, second, src);
    }
}
