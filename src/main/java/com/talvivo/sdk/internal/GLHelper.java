/*
 * Finds the GPU's maximum texture size once and caches it for the process. getMaximumSize guards
 * the cache and the fallback, and readMaxTextureSize does the EGL work: initialize the default
 * display, choose an OpenGL ES 2 config, create a context and a 1x1 pbuffer, make them current,
 * query GL_MAX_TEXTURE_SIZE, then unbind and destroy everything. Any failure yields 0, which the
 * caller turns into the fallback.
 */
package com.talvivo.sdk.internal;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;

public final class GLHelper {

    /**
     * 0 means not read yet; once set it is never 0 again, so the EGL read happens at most once.
     */
    private static int maximumSize;

    /**
     * The largest bitmap side the GPU can draw (GL_MAX_TEXTURE_SIZE), read once through a
     * throw-away EGL context; 2048, which every OpenGL ES 2 device draws, when it can't be read.
     */
    public static synchronized int getMaximumSize() {
        // Synchronized, so concurrent first callers do not each build an EGL context.
        if (maximumSize == 0) {
            int size = readMaxTextureSize();
            // A failed read is cached as 2048 too, so it is not retried.
            maximumSize = size > 0 ? size : 2048;
        }
        return maximumSize;
    }

    private static int readMaxTextureSize() {
        try {
            EGLDisplay display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
            int[] version = new int[2];
            // eglInitialize writes the major version to version[0] and the minor to version[1]; on
            // failure there is nothing to tear down.
            if (display == null || !EGL14.eglInitialize(display, version, 0, version, 1)) {
                return 0;
            }
            EGLConfig[] configs = new EGLConfig[1];
            int[] count = new int[1];
            int[] size = new int[1];
            // Asks for at most one config able to render OpenGL ES 2; count[0] tells whether one
            // was found.
            EGL14.eglChooseConfig(display, new int[]{EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGL14.EGL_NONE}, 0, configs, 0, 1, count, 0);
            if (count[0] > 0) {
                EGLContext context = EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT, new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
                // The context is made current with a 1x1 offscreen surface created just for the
                // query.
                EGLSurface surface = EGL14.eglCreatePbufferSurface(display, configs[0], new int[]{EGL14.EGL_WIDTH, 1, EGL14.EGL_HEIGHT, 1, EGL14.EGL_NONE}, 0);
                if (EGL14.eglMakeCurrent(display, surface, surface, context)) {
                    // Written into size[0], which stays 0 if making the context current failed.
                    GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, size, 0);
                    // Unbound before destruction, since a current context and surface are not
                    // freed while still bound.
                    EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
                }
                EGL14.eglDestroySurface(display, surface);
                EGL14.eglDestroyContext(display, context);
            }
            // Runs whether or not a config was found, so the display is always shut down after a
            // successful initialize.
            EGL14.eglTerminate(display);
            return size[0];
        } catch (RuntimeException | LinkageError e) {
            // No usable EGL (e.g. off-device)
            return 0;
        }
    }
}
