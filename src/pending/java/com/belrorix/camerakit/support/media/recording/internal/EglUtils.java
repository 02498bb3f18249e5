/*
 * Helpers for EGL calls: checkEglError turns a failed call into an EglException, and
 * destroySurface destroys a surface under a shared lock and then checks the result.
 */
package com.belrorix.camerakit.support.media.recording.internal;

import android.opengl.EGL14;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLUtils;

import text.LogMessages;

public abstract class EglUtils
{
    public static void checkEglError(String command, boolean state) throws EglException {
        {
            int error;
            // Throws when EGL reports an error or the caller's result flag is false; a false flag
            // with EGL_SUCCESS still throws, and the message then shows the success code's name.
            if ((error = EGL14.eglGetError()) != EGL14.EGL_SUCCESS || !state) {
                throw new EglException(
                        LogMessages.format(
                                "Command: ",
                                command,
                                ", EGL error: ", GLUtils.getEGLErrorString(error)
                        ),
                        0
                );
            }
        }
    }


    public static void destroySurface(EGLDisplay display,
                                      EGLSurface surface
    ) throws EglException {
        {
            // the value itself is not used
            InstanceProvider provider = InstanceProviders.DEFAULT;
            boolean result = false;

            // The destroy call is synchronized on the default instance, so it cannot interleave
            // with other blocks locked on that same object.
            synchronized (DefaultInstanceProvider.getDefaultInstance()) {
                result = EGL14.eglDestroySurface(display, surface);
            }

            checkEglError("eglDestroySurface", result);
        }
    }
}
