/*
 * Loads the two default shader sources through AssetShaderLoader from the app's assets. Each one
 * is checked by a keyword that only its shader kind writes: gl_FragColor for the fragment shader
 * and gl_Position for the vertex shader.
 */
package com.fenlatra.car.loader;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AssetShaderLoaderTest {

	@Test
	public void fragmentShadersAreFragFilesOthersVertFiles() throws Exception {
		AssetShaderLoader loader = new AssetShaderLoader(RuntimeEnvironment.getApplication().getAssets());
		assertTrue(loader.getShaderCode("/defaultFragmentShader.src").contains("gl_FragColor"));
		assertTrue(loader.getShaderCode("/defaultVertexShader.src").contains("gl_Position"));
	}
}
