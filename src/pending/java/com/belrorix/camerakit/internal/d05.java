/*
 * Linked node covering a fixed 65536-wide range: a start of 131072 gives an end of 196608, and e
 * points to the next node.
 */
package com.belrorix.camerakit.internal;

public final class d05 {
    public boolean c;
    public p3 d;
    public d05 e;
    public final long a;
    public final long b;

    public d05(long start) {
        this.a = start;
        this.b = start + 65536L;
    }
}
