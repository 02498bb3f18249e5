package gl

import android.opengl.EGL14
import android.opengl.EGLSurface
import android.view.Surface
import app.gl.EglCore

/**
 * An EGL window surface over [surface] in [eglCore]'s display and context: the preview's
 * TextureView surface or the encoder's input surface. [releaseSurface] makes release() also
 * release the Surface.
 */
class WindowSurface(
    val eglCore: EglCore?,
    private var surface: Surface?,
    private val releaseSurface: Boolean
) {
    var eglSurface: EGLSurface? = EGL14.EGL_NO_SURFACE
        private set

    init {
        val core = eglCore ?: throw IllegalStateException("No EglCore for the window surface")
        val attributes = intArrayOf(EGL14.EGL_NONE)
        val created = EGL14.eglCreateWindowSurface(core.display, core.config, surface, attributes, 0)
        if (created == null || created == EGL14.EGL_NO_SURFACE) {
            throw RuntimeException("eglCreateWindowSurface failed: 0x${Integer.toHexString(EGL14.eglGetError())}")
        }
        eglSurface = created
    }

    /** Makes this surface current for both drawing and reading in the core's context. */
    fun makeCurrent() {
        val core = eglCore ?: return
        if (!EGL14.eglMakeCurrent(core.display, eglSurface, eglSurface, core.context)) {
            throw RuntimeException("eglMakeCurrent failed: 0x${Integer.toHexString(EGL14.eglGetError())}")
        }
    }

    /** Posts the drawn frame to the surface's consumer. */
    fun swapBuffers(): Boolean {
        val core = eglCore ?: return false
        return EGL14.eglSwapBuffers(core.display, eglSurface)
    }

    fun release() {
        val core = eglCore
        if (core != null && eglSurface != EGL14.EGL_NO_SURFACE) {
            EGL14.eglDestroySurface(core.display, eglSurface)
        }
        eglSurface = EGL14.EGL_NO_SURFACE
        if (releaseSurface) {
            surface?.release()
        }
        surface = null
    }
}
