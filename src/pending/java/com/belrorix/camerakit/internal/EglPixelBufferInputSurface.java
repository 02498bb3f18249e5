/*
 * Wraps a 1x1 EGL pixel-buffer surface made on an existing EGL context, so that drawing can be
 * made current, timestamped and swapped without an Android Surface. The constructor creates the
 * surface once, the other methods all reach it through the context's display, and close destroys
 * it. getViewport reads the live size from EGL on each call and reuses one SurfaceViewport while
 * that size stays the same.
 */
package com.belrorix.camerakit.internal;

import android.opengl.EGL14;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.view.Surface;

public final class EglPixelBufferInputSurface implements InputSurface {
    public final Gles20Wrapper gles20Wrapper;
    public final EGLSurface eglSurface;
    public final EglContextWrapper eglContextWrapper;
    public SurfaceViewport cachedSize;

    public EglPixelBufferInputSurface(EglContextWrapper eglContextWrapper, Gles20Wrapper gles20Wrapper) {
        try {
            Intrinsics.checkNotNullParameter(eglContextWrapper, "egl14ContextWrapper");
            Intrinsics.checkNotNullParameter(gles20Wrapper, "gles20Wrapper");
            this.eglContextWrapper = eglContextWrapper;
            this.gles20Wrapper = gles20Wrapper;
            // The cast means that any EglContextWrapper other than Egl14Context fails here with a
            // ClassCastException.
            Egl14Context context = (Egl14Context) eglContextWrapper;
            // The attribute list holds key-value pairs, width 1 and height 1, ended by EGL_NONE.
            EGLSurface surface = EglCalls.createPbufferSurface(
                context.eglDisplay,
                context.eglConfig,
                new int[]{EGL14.EGL_WIDTH, 1, EGL14.EGL_HEIGHT, 1, EGL14.EGL_NONE});
            // A null result means creation failed, and throwing here keeps eglSurface non-null for
            // every other method.
            if (surface == null) {
                throw new EglException("Could not create a pBuffer surface");
            }
            eglSurface = surface;
        } catch (Throwable thrown) {
            // Any failure, checked or unchecked, is rethrown unchanged instead of being wrapped.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final void setPresentationTime(long timeNs) {
        Egl14Context context = (Egl14Context) eglContextWrapper;
        Intrinsics.checkNotNullParameter(eglSurface, "eglSurface");
        EglCalls.setPresentationTime(context.eglDisplay, this.eglSurface, timeNs);
    }

    @Override
    public final Surface getSurface() {
        // This always throws because the pixel buffer has no Surface, so callers must not ask this
        // type for one.
        throw new UnsupportedOperationException("No backing Surface available in EglPixelBufferInputSurface");
    }

    @Override
    public final void close() {
        Egl14Context context = (Egl14Context) eglContextWrapper;
        Intrinsics.checkNotNullParameter(eglSurface, "eglSurface");
        // Neither field is cleared after destroying, so nothing here stops a later call from using
        // the same handle.
        EglCalls.destroySurface(context.eglDisplay, this.eglSurface);
    }

    @Override
    public final boolean swapBuffers() {
        Egl14Context context = (Egl14Context) eglContextWrapper;
        Intrinsics.checkNotNullParameter(eglSurface, "eglSurface");
        EGLDisplay display = context.eglDisplay;
        Intrinsics.checkNotNullParameter(display, "eglDisplay");
        boolean eglSwapBuffers;
        // The swap runs under the shared EglLock, so it cannot overlap other code that holds the
        // same lock.
        synchronized (EglLock.LOCK) {
            eglSwapBuffers = EglCalls.swapBuffers(display, this.eglSurface);
        }
        // The swap result goes to checkEglError before it is returned to the caller.
        EglCalls.checkEglError("eglSwapBuffers", eglSwapBuffers);
        return eglSwapBuffers;
    }

    @Override
    public final SurfaceViewport getViewport() {
        Egl14Context context = (Egl14Context) eglContextWrapper;
        Intrinsics.checkNotNullParameter(eglSurface, "eglSurface");
        int[] values = new int[2];
        // The width and height are written into slots 0 and 1 of one array.
        EglCalls.querySurface(context.eglDisplay, eglSurface, EGL14.EGL_WIDTH, values, 0);
        EglCalls.querySurface(context.eglDisplay, eglSurface, EGL14.EGL_HEIGHT, values, 1);
        int width = values[0];
        int height = values[1];
        // Reuse the cached viewport while the surface size is unchanged.
        if (cachedSize == null || width != this.cachedSize.width || height != this.cachedSize.height) {
            // The viewport rectangle is x 0, y 0, width, height, so a 1x1 surface gives {0, 0, 1,
            // 1}.
            this.cachedSize = new SurfaceViewport(width, height, new int[]{0, 0, width, height}, this.gles20Wrapper);
        }
        return this.cachedSize;
    }

    @Override
    public final void makeCurrent() {
        Egl14Context context = (Egl14Context) this.eglContextWrapper;
        // The binding is delegated to the context, which receives this surface.
        context.makeCurrent(eglSurface);
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the throwable leaves unchanged, and the RuntimeException
        // return type only lets callers write throw.
        throw (T) thrown;
    }
}
