/*
 * Stand-in for the outside 3D engine's shader settings: holds where shader sources
 * come from. No shader is compiled.
 */
package com.threed.jpct;

public class GLSLShader {
	private static ShaderLocator locator;

	public static void setShaderLocator(ShaderLocator shaderLocator) {
		locator = shaderLocator;
	}
}
