/*
 * Immutable holder that pairs a ge5 with a cw.
 */
package com.belrorix.camerakit.internal;

public final class he5 {
    public final ge5 b;
    public final cw a;

    public he5(ge5 first, cw second) {
        this.b = first;
        this.a = second;
    }
}
