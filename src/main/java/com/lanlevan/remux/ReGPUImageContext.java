package com.lanlevan.remux;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;

/**
 * The GL ES 2 context of the video processing queue, on a 1x1 off-screen surface.
 */
public class ReGPUImageContext {
    private static EGLDisplay display;
    private static EGLContext context;
    private static EGLSurface surface;

    /**
     * Makes the processing context current on the calling thread, creating it on first use.
     */
    public static synchronized void useImageProcessingContext() {
        // Created once and kept for the process; later calls reuse the same display, context and
        // surface.
        if (context == null) {
            display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
            int[] version = new int[2];
            EGL14.eglInitialize(display, version, 0, version, 1);
            EGLConfig[] configs = new EGLConfig[1];
            // Asks for an ES 2 config with pbuffer support; only the first matching config is
            // taken.
            EGL14.eglChooseConfig(display, new int[]{EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                    EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT, EGL14.EGL_NONE}, 0, configs, 0, 1, new int[1], 0);
            context = EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT,
                    new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
            // A 1x1 pbuffer gives eglMakeCurrent a surface to bind the context to.
            surface = EGL14.eglCreatePbufferSurface(display, configs[0],
                    new int[]{EGL14.EGL_WIDTH, 1, EGL14.EGL_HEIGHT, 1, EGL14.EGL_NONE}, 0);
        }
        // Runs on every call, since EGL makes a context current per thread.
        EGL14.eglMakeCurrent(display, surface, surface, context);
    }
}
