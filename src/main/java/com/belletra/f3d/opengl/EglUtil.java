/*
 * Static helpers over the EGL10 interface that count, choose and inspect framebuffer configs for a
 * display, and log what the display reports. Each method takes the EGL instance and display from
 * the caller and keeps no state between calls. getConfigCount can supply the size that
 * chooseConfigs allocates when both get the same attribute list. logConfig reads each attribute
 * through getConfigAttrib, so a failed query prints a fallback value instead of stopping the log.
 */
package com.belletra.f3d.opengl;

import android.opengl.EGL14;

import com.belletra.f3d.debug.Logger;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Holds no fields, so its methods can be called from any code that already has an initialised
 * display.
 */
public class EglUtil {

	public static int getConfigCount(EGL10 egl, EGLDisplay display, int[] attribs) {
		// A one-element array acts as the output parameter that EGL writes the match count into.
		int[] count = new int[1];

		// A null config array with size 0 makes EGL fill in only the number of matching configs.
		if (egl.eglChooseConfig(display, attribs, null, 0, count)) {
			return count[0];
		} else {
			// A failed query is reported as zero matches.
			return 0;
		}
	}

	public static int getConfigAttrib(EGL10 egl, EGLDisplay display, EGLConfig config, int attrib, int defaultValue) {
		// EGL writes the attribute value into this one-element array only when the query succeeds.
		int[] value = new int[1];

		// Falls back to defaultValue when EGL rejects the attribute or config.
		if (egl.eglGetConfigAttrib(display, config, attrib, value)) {
			return value[0];
		} else {
			return defaultValue;
		}
	}

	public static EGLConfig[] chooseConfigs(EGL10 egl, EGLDisplay display, int configCount, int[] attribs) {
		// A negative configCount throws NegativeArraySizeException here, before EGL is called.
		EGLConfig[] configs = new EGLConfig[configCount];
		int[] count = new int[1];

		// Null means the call failed or nothing matched; if fewer than configCount match, the tail
		// of the array stays null.
		if (egl.eglChooseConfig(display, attribs, configs, configCount, count) && count[0] > 0) {
			return configs;
		} else {
			return null;
		}
	}

	/**
	 * Each line reads one attribute through getConfigAttrib, so a single call makes one EGL query
	 * per logged line.
	 */
	public static void logConfig(EGL10 egl, EGLDisplay eglDisplay, EGLConfig config) {
		// -1 is logged for any attribute EGL cannot report.
		Logger.info("eglconfig: EGL_COLOR_BUFFER_TYPE: " + EglUtil.getConfigAttrib(egl, eglDisplay, config, EGL10.EGL_COLOR_BUFFER_TYPE, -1));
		Logger.info("eglconfig: EGL_RED_SIZE: " + EglUtil.getConfigAttrib(egl, eglDisplay, config, EGL10.EGL_RED_SIZE, -1));
		Logger.info("eglconfig: EGL_GREEN_SIZE: " + EglUtil.getConfigAttrib(egl, eglDisplay, config, EGL10.EGL_GREEN_SIZE, -1));
		Logger.info("eglconfig: EGL_BLUE_SIZE: " + EglUtil.getConfigAttrib(egl, eglDisplay, config, EGL10.EGL_BLUE_SIZE, -1));
		Logger.info("eglconfig: EGL_ALPHA_SIZE: " + EglUtil.getConfigAttrib(egl, eglDisplay, config, EGL10.EGL_ALPHA_SIZE, -1));
		Logger.info("eglconfig: EGL_TRANSPARENT_TYPE: " + EglUtil.getConfigAttrib(egl, eglDisplay, config, EGL10.EGL_TRANSPARENT_TYPE, -1));
		Logger.info("eglconfig: EGL_DEPTH_SIZE: " + EglUtil.getConfigAttrib(egl, eglDisplay, config, EGL10.EGL_DEPTH_SIZE, -1));
		Logger.info("eglconfig: EGL_RENDERABL_TYPE: " + EglUtil.getConfigAttrib(egl, eglDisplay, config, EGL10.EGL_RENDERABLE_TYPE, -1));
		Logger.info("eglconfig: EGL_SAMPLE_BUFFERS: " + EglUtil.getConfigAttrib(egl, eglDisplay, config, EGL10.EGL_SAMPLE_BUFFERS, -1));
		Logger.info("eglconfig: EGL_SAMPLES: " + EglUtil.getConfigAttrib(egl, eglDisplay, config, EGL10.EGL_SAMPLES, -1));
		Logger.info("eglconfig: EGL_STENCIL_SIZE: " + EglUtil.getConfigAttrib(egl, eglDisplay, config, EGL10.EGL_STENCIL_SIZE, -1));
		Logger.info("eglconfig: EGL_MIN_SWAP_INTERVAL: " + EglUtil.getConfigAttrib(egl, eglDisplay, config, EGL14.EGL_MIN_SWAP_INTERVAL, -1));
		Logger.info("eglconfig: EGL_MAX_SWAP_INTERVAL: " + EglUtil.getConfigAttrib(egl, eglDisplay, config, EGL14.EGL_MAX_SWAP_INTERVAL, -1));
		Logger.info("eglconfig: EGL_TRANSPARENT_TYPE: " + EglUtil.getConfigAttrib(egl, eglDisplay, config, EGL10.EGL_TRANSPARENT_TYPE, -1));
	}

	/**
	 * EGL_EXTENSIONS comes back as a single space-separated string, so all extensions are logged
	 * on one line.
	 */
	public static void logEglInfo(EGL10 egl, EGLDisplay eglDisplay) {
		Logger.info("egl vendor: " + egl.eglQueryString(eglDisplay, EGL10.EGL_VENDOR));
		Logger.info("egl version: " + egl.eglQueryString(eglDisplay, EGL10.EGL_VERSION));
		Logger.info("egl extension: " + egl.eglQueryString(eglDisplay, EGL10.EGL_EXTENSIONS));
	}
}
