/*
 * Stands in for the device's EGL window surfaces as producers of frames. Robolectric's EGL shadow
 * (kept for the rest) makes every surface the same handle and its eglSwapBuffers does nothing.
 * Here each eglCreateWindowSurface gives a surface of its own that remembers its window, and
 * eglSwapBuffers on it queues the drawn frame into that window as a device's EGL does: a window
 * that an encoder took as its input surface gets the frame (MediaCodecShadow), at the presentation
 * time set by eglPresentationTimeANDROID (EglExtShadow), else at the time of the swap. No pixels
 * travel: GL draws nothing on the host. Installed for every Robolectric run by
 * robolectric.properties.
 */
package host;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEGL14;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@Implements(EGL14.class)
public class EglShadow extends ShadowEGL14 {

    /** A window surface: the window it draws into and the presentation time of its next frame. */
    private static final class Window {
        final Object window;
        long presentationNs = -1;

        Window(Object window) {
            this.window = window;
        }
    }

    private static final Map<EGLSurface, Window> windows = new ConcurrentHashMap<>();
    private static final AtomicLong handles = new AtomicLong();

    @Implementation
    protected static EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config, Object win,
            int[] attribList, int offset) {
        EGLSurface surface = ReflectionHelpers.callConstructor(EGLSurface.class,
                ClassParameter.from(long.class, handles.incrementAndGet()));
        windows.put(surface, new Window(win));
        return surface;
    }

    @Implementation
    protected static boolean eglDestroySurface(EGLDisplay display, EGLSurface surface) {
        windows.remove(surface);
        return true;
    }

    @Implementation
    protected static boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface) {
        Window window = windows.get(surface);
        if (window != null) {
            long presentationNs = window.presentationNs >= 0 ? window.presentationNs : System.nanoTime();
            window.presentationNs = -1;
            MediaCodecShadow.frameQueued(window.window, presentationNs);
        }
        return true;
    }

    /** eglPresentationTimeANDROID: the time the surface's next swapped frame carries. */
    static boolean presentationTime(EGLSurface surface, long presentationNs) {
        Window window = surface == null ? null : windows.get(surface);
        if (window == null) {
            return false;
        }
        window.presentationNs = presentationNs;
        return true;
    }
}
