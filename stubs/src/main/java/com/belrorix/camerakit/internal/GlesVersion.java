// Stand-in for the lens SDK's OpenGL ES versions (an engine part the vendored tree does not hold).
package com.belrorix.camerakit.internal;

public enum GlesVersion {
    GLES20(2, 0x0004 /* EGL14.EGL_OPENGL_ES2_BIT */),
    GLES30(3, 0x0040 /* EGLExt.EGL_OPENGL_ES3_BIT_KHR */);

    public final int clientVersion;
    public final int renderableType;

    GlesVersion(int clientVersion, int renderableType) {
        this.clientVersion = clientVersion;
        this.renderableType = renderableType;
    }
}
