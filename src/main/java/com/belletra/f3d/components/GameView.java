/*
 * A GLSurfaceView that asks for an OpenGL ES 2 context and picks its own EGL config from
 * CONFIG_ATTRIBS, logging what EGL offers and which config was taken.
 */
package com.belletra.f3d.components;

import android.content.Context;
import android.opengl.EGL14;
import android.opengl.GLSurfaceView;

import com.belletra.f3d.opengl.EglUtil;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * The game's GL view: an OpenGL ES 2.0 surface (the renderer's shaders need it). GameRegistry sets
 * its renderer, and DefaultGame3D takes its touches.
 */
public class GameView extends GLSurfaceView {

    /**
     * RGB565 with a 16 bit depth buffer, renderable by OpenGL ES 2.0.
     */
    private static final int[] CONFIG_ATTRIBS = {
            EGL10.EGL_RED_SIZE, 5, EGL10.EGL_GREEN_SIZE, 6, EGL10.EGL_BLUE_SIZE, 5,
            EGL10.EGL_DEPTH_SIZE, 16, EGL10.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGL10.EGL_NONE };

    public GameView(Context context) {
        super(context);
        // GLSurfaceView needs both of these set before a renderer is given to the view, so the
        // constructor sets them and any later setRenderer finds them in place.
        setEGLContextClientVersion(2);
        setEGLConfigChooser(new ConfigChooser());
    }

    private static class ConfigChooser implements EGLConfigChooser {
        @Override
        public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
            EglUtil.logEglInfo(egl, display);
            int count = EglUtil.getConfigCount(egl, display, CONFIG_ATTRIBS);
            // Takes the first config EGL returns for these attributes.
            EGLConfig config = EglUtil.chooseConfigs(egl, display, count, CONFIG_ATTRIBS)[0];
            EglUtil.logConfig(egl, display, config);
            return config;
        }
    }
}
