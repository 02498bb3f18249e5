// Stand-in for the lens SDK's OpenGL ES context (an engine part the vendored tree does not hold): an
// EGL context of the asked version on the default display, released by close().
package com.belrorix.camerakit.internal;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;

import java.io.Closeable;

public final class GlesContext implements Closeable {
    private EGLDisplay display;
    private EGLContext context;

    public GlesContext(GlesVersion version, GlesConfig config) {
        try {
            display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
            int[] versions = new int[2];
            if (display == null || display == EGL14.EGL_NO_DISPLAY
                    || !EGL14.eglInitialize(display, versions, 0, versions, 1)) {
                throw new GlesUnavailableException("No EGL display", null);
            }
            int[] attributes = {
                    EGL14.EGL_RED_SIZE, config.redSize,
                    EGL14.EGL_GREEN_SIZE, config.greenSize,
                    EGL14.EGL_BLUE_SIZE, config.blueSize,
                    EGL14.EGL_ALPHA_SIZE, config.alphaSize,
                    EGL14.EGL_RENDERABLE_TYPE, version.renderableType,
                    EGL14.EGL_NONE
            };
            EGLConfig[] configs = new EGLConfig[1];
            int[] count = new int[1];
            if (!EGL14.eglChooseConfig(display, attributes, 0, configs, 0, 1, count, 0) || count[0] == 0) {
                close();
                throw new GlesUnavailableException("No EGL config for " + version, null);
            }
            int[] contextAttributes = {EGL14.EGL_CONTEXT_CLIENT_VERSION, version.clientVersion, EGL14.EGL_NONE};
            context = EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT, contextAttributes, 0);
            if (context == null || context == EGL14.EGL_NO_CONTEXT) {
                close();
                throw new GlesUnavailableException("No EGL context for " + version, null);
            }
        } catch (LinkageError | RuntimeException e) {
            if (e instanceof GlesUnavailableException) {
                throw (GlesUnavailableException) e;
            }
            // The runtime has no EGL implementation (e.g. a plain JVM).
            throw new GlesUnavailableException("EGL unavailable", e);
        }
    }

    @Override
    public void close() {
        if (display != null && display != EGL14.EGL_NO_DISPLAY) {
            if (context != null && context != EGL14.EGL_NO_CONTEXT) {
                EGL14.eglDestroyContext(display, context);
            }
            EGL14.eglTerminate(display);
        }
        context = null;
        display = null;
    }
}
