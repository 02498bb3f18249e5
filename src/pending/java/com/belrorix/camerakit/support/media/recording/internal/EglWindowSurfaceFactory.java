/*
 * Abstract EGL surface factory whose subclasses create a window surface from an Android Surface
 * and write query results into an int array.
 */
package com.belrorix.camerakit.support.media.recording.internal;

import android.opengl.EGLSurface;
import android.view.Surface;

public abstract class EglWindowSurfaceFactory
        implements EglSurfaceFactory
{
    public abstract EGLSurface createWindowSurface(Surface surface);


    public abstract void querySurface(
            EGLSurface eglSurface,
            int[] query
    );
}
