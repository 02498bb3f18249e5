/*
 * Stands in for EGL's Android extension eglPresentationTimeANDROID (native, so a no-op answering
 * false on the host): the time is kept on the window surface (EglShadow) and the next swapped frame
 * carries it. Installed for every Robolectric run by robolectric.properties.
 */
package host;

import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(EGLExt.class)
public class EglExtShadow {

    @Implementation
    protected static boolean eglPresentationTimeANDROID(EGLDisplay display, EGLSurface surface, long time) {
        return EglShadow.presentationTime(surface, time);
    }
}
