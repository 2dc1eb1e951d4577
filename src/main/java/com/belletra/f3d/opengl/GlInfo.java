/*
 * Reads the OpenGL ES major version the device reports in the package manager's system feature
 * list. That version gates the logging of GL capability states and driver strings through GLES20.
 * Those queries need a current GL context on the calling thread.
 */
package com.belletra.f3d.opengl;

import android.content.Context;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.opengl.GLES20;

import com.belletra.f3d.debug.Logger;

public class GlInfo {

	public static int getGlesVersion(Context context) {
		// Stays 1 when the feature list is null or empty, or when no entry carries a version.
		int glesVersion = 1;
		PackageManager packageMgr = context.getPackageManager();

		FeatureInfo[] fs = packageMgr.getSystemAvailableFeatures();

		if (fs != null && fs.length > 0) {
			for (FeatureInfo f : fs) {
				// the OpenGL ES feature entry has no name
				if (f.name == null) {
					// A zero reqGlEsVersion keeps the default, and the loop stops at the first
					// unnamed entry either way.
					if (f.reqGlEsVersion != 0) {
						glesVersion = getMajorVersion(f.reqGlEsVersion);
					}
					break;
				}
			}// for
		}

		return glesVersion;
	}

	public static void logGlStates(Context context) {
		if (getGlesVersion(context) >= 2) {

			Logger.info("GL_BLEND is: " + GLES20.glIsEnabled(GLES20.GL_BLEND));
			Logger.info("GL_CULL_FACE is: " + GLES20.glIsEnabled(GLES20.GL_CULL_FACE));
			Logger.info("GL_DEPTH_TEST is: " + GLES20.glIsEnabled(GLES20.GL_DEPTH_TEST));
			Logger.info("GL_DITHER is: " + GLES20.glIsEnabled(GLES20.GL_DITHER));
			Logger.info("GL_POLYGON_OFFSET_FILL is: " + GLES20.glIsEnabled(GLES20.GL_POLYGON_OFFSET_FILL));
			Logger.info("GL_SAMPLE_ALPHA_TO_COVERAGE is: " + GLES20.glIsEnabled(GLES20.GL_SAMPLE_ALPHA_TO_COVERAGE));
			Logger.info("GL_SAMPLE_COVERAGE is: " + GLES20.glIsEnabled(GLES20.GL_SAMPLE_COVERAGE));
			Logger.info("GL_SCISSOR_TEST is: " + GLES20.glIsEnabled(GLES20.GL_SCISSOR_TEST));
			Logger.info("GL_STENCIL_TEST is: " + GLES20.glIsEnabled(GLES20.GL_STENCIL_TEST));

		}

	}

	public static void logGlInfo(Context context) {
		if (getGlesVersion(context) >= 2) {

			Logger.info("GL vendor:" + GLES20.glGetString(GLES20.GL_VENDOR));
			Logger.info("GL version:" + GLES20.glGetString(GLES20.GL_VERSION));
			Logger.info("GL renderer:" + GLES20.glGetString(GLES20.GL_RENDERER));
			Logger.info("GLSL version:" + GLES20.glGetString(GLES20.GL_SHADING_LANGUAGE_VERSION));

			// Splits the space-separated extension list so that each extension gets its own log
			// line.
			Logger.info("GL extensions:" + GLES20.glGetString(GLES20.GL_EXTENSIONS).replace(" ", "\n"));
		}

	}

	private static int getMajorVersion(int rawGlesVersion) {
		// The upper 16 bits hold the major version: 0x00030001 masks to 0x00030000 and shifts to
		// 3.
		return (rawGlesVersion & 0xffff0000) >> 16;
	}

}
