/*
 * Contract for creating a pz call from a method, headers, options and tracers.
 */
package com.belrorix.camerakit.internal;

public abstract interface CallFactory extends wv2 {
    public abstract pz newCall(iu3 method, HeaderKeys headers, hn options, sz[] tracers);
}
