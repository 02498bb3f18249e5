/*
 * Produces a c45 by building a new jl4 and calling its j().
 */
package com.belrorix.camerakit.internal;

public abstract class hb1 {
    public static c45 a() {
        return new jl4().j();
    }
}
