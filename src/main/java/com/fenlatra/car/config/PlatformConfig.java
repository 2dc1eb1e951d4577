/*
 * Supplies the engine's GameOptions. init writes fixed values into jPCT's static Config and
 * Texture defaults and into GameConfig. It then changes frame skipping for devices matching one
 * name prefix, and switches asset loading to external storage when AppConfig.loadFromSd() is true.
 * All getters return constants except getDensity, which reads AppConfig.density.
 */
package com.fenlatra.car.config;

import android.content.Context;
import android.os.Build;

import com.threed.jpct.Texture;
import com.threed.jpct.Config;
import com.belletra.f3d.config.GameConfig;
import com.belletra.f3d.config.GameOptions;
import com.belletra.f3d.loader.Loaders;

public class PlatformConfig implements GameOptions {

	@Override
	public boolean isFullscreen() {
		return false;
	}

	@Override
	public boolean isEnabled() {
		return false;
	}
	
	@Override
	public void init(Context context) {

		/******************engine options********************/

		Config.T = true;
		Config.glTransparencyMul = 0.003921569F;
		Config.glTransparencyOffset = 0;
		Config.maxPolysVisible = 7000;
		Config.O = true;
		Config.x = true;

		Texture.defaultTo4bpp(false);
		Texture.defaultToMipmapping(true);
		
		
		/******************game options***************************************/
		
		GameConfig.autoPause = false;
		GameConfig.soundEnabled = true;
		GameConfig.debugEnabled = false;
		GameConfig.pauseOnBlur = false;
		GameConfig.splashEnabled = false;

		
		/******************platform differences********************/
		
		if (Build.DEVICE.startsWith("mione")) {
			GameConfig.frameSkip = 3;
		}
		
		// Points the engine at the same external-storage directory that ConfigLoader.openConfig
		// reads its XML from, so both sources switch together.
		if (AppConfig.loadFromSd()) {
			GameConfig.assetSource = Loaders.LoadType.SD;
			GameConfig.resourcePath = "sdcard/devstudio/jsbc71/assets/";
		}
	}

	@Override
	public int getFrameRate() {
		return 1;
	}

	@Override
	public int getStartSceneId() {
		// the car scene, the only scene CarSceneFactory builds
		return 1;
	}

	@Override
	public int getDensity() {
		return AppConfig.density;
	}
	
}
