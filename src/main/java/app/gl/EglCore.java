/*
 * Sets up an EGL display and an OpenGL ES 3 context when constructed, and tears them down in
 * release. The constructor gets and initializes the default display, chooses one RGBA8888 config,
 * and creates a context with no shared context. It keeps config and context only when eglGetError
 * then reports success, and it logs the client version. Callers should call release when finished;
 * finalize calls it only if the display is still set.
 */
package app.gl;

import static android.opengl.EGL14.EGL_NO_CONTEXT;
import static android.opengl.EGL14.EGL_NO_DISPLAY;
import static android.opengl.EGL14.EGL_NO_SURFACE;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;

import timber.log.Timber.Tree;
import timber.log.Timber;

public final class EglCore {
    /**
     * Holds an instance of a class with no members.
     */
    public static final EmptyHolder Companion = new EmptyHolder();
    public EGLConfig config;
    public EGLContext context;
    public EGLDisplay display;
    public EGLContext sharedContext;

    public EglCore() {
        EGLConfig chosenConfig;
        this.sharedContext = null;
        this.display = EGL_NO_DISPLAY;
        this.context = EGL_NO_CONTEXT;
        if (this.display != EGL_NO_DISPLAY) {
            throw new RuntimeException("EGL already set up");
        }
        this.sharedContext = EGL_NO_CONTEXT;
        // Display id 0 asks EGL for the default display.
        EGLDisplay defaultDisplay = EGL14.eglGetDisplay(0);
        this.display = defaultDisplay;
        if (defaultDisplay == EGL_NO_DISPLAY) {
            throw new RuntimeException("unable to get EGL14 display");
        }
        // eglInitialize writes the major version into index 0 and the minor version into index 1.
        int[] version = new int[2];
        if (!EGL14.eglInitialize(defaultDisplay, version, 0, version, 1)) {
            this.display = null;
            throw new RuntimeException("unable to initialize EGL14");
        }
        Tree logTree = Timber.Forest;
        logTree.d("Trying GLES 3", new Object[0]);
        // RGBA8888 config renderable with GLES 2/3; the pair at index 10/11 becomes the recordable flag
        int[] configAttributes = {12324, 8, 12323, 8, 12322, 8, 12321, 8, 12352, 68, 12344, 0, 12344};
        configAttributes[10] = 12610;
        configAttributes[11] = 1;
        // Room for at most one config; if nothing matches, configs[0] keeps Java's default null.
        EGLConfig[] configs = new EGLConfig[1];
        if (EGL14.eglChooseConfig(this.display, configAttributes, 0, configs, 0, 1, new int[1], 0)) {
            chosenConfig = configs[0];
        } else {
            logTree.i("unable to find RGB8888 / 3 EGLConfig", new Object[0]);
            chosenConfig = null;
        }
        // With no config, config stays null and context stays EGL_NO_CONTEXT, yet construction
        // still completes.
        if (chosenConfig != null) {
            // Request a context with client version 3
            int[] contextAttributes = {12440, 3, 12344};
            EGLContext createdContext = EGL14.eglCreateContext(this.display, chosenConfig, this.sharedContext, contextAttributes, 0);
            // 12288 is EGL_SUCCESS
            if (EGL14.eglGetError() == 12288) {
                logTree.d("Got GLES 3 config", new Object[0]);
                this.config = chosenConfig;
                this.context = createdContext;
            }
        }
        int[] clientVersion = new int[1];
        // The query runs on whatever context was kept, which can be EGL_NO_CONTEXT.
        EGL14.eglQueryContext(this.display, this.context, 12440, clientVersion, 0);
        logTree.d("EGLContext created, client version %s", Integer.valueOf(clientVersion[0]));
    }

    /**
     * Unbinds the context before destroying it and terminates the display last; the fields are
     * reset even when nothing was set up, so a second call only resets them again.
     */
    public final void release() {
        if (this.display != EGL_NO_DISPLAY) {
            EGLDisplay currentDisplay = this.display;
            EGLContext currentContext = this.context;
            EGL14.eglMakeCurrent(currentDisplay, EGL_NO_SURFACE, EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            EGL14.eglDestroyContext(this.display, currentContext);
            EGL14.eglReleaseThread();
            EGLDisplay terminatedDisplay = this.display;
            EGL14.eglTerminate(terminatedDisplay);
        }
        this.display = EGL_NO_DISPLAY;
        this.context = EGL_NO_CONTEXT;
        this.config = null;
    }

    @Override
    public final void finalize() {
        if (this.display != EGL_NO_DISPLAY) {
            Timber.Forest.i("WARNING: EglCore was not explicitly released -- state may be leaked", new Object[0]);
            release();
        }
    }
}
