// Stand-in for the lens SDK's EGL configuration (an engine part the vendored tree does not hold):
// 8-bit RGBA, no depth or stencil buffer.
package com.belrorix.camerakit.internal;

public final class GlesConfig {
    public final int redSize = 8;
    public final int greenSize = 8;
    public final int blueSize = 8;
    public final int alphaSize = 8;

    public GlesConfig() {
    }
}
