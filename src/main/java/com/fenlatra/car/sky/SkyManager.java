package com.fenlatra.car.sky;

import com.b.a.an;
import com.b.a.aw;
import com.b.a.bc;
import com.b.a.bk;
import com.b.a.p;
import com.belletra.f3d.loader.Loaders;

/**
 * 天空: the race's sky, a box with the road's sky texture (road/textures/sky/SKYID.png) seen from
 * inside. It lives in a world of its own whose camera turns with the race's camera, so the sky
 * never comes nearer as the cars drive.
 */
public class SkyManager
{
	private static final float SIZE = 1000;

	private static SkyManager instance;

	private final bk world = new bk();
	private String skyId;

	public static void init()
	{
		instance = new SkyManager();
	}

	public static SkyManager getInstance()
	{
		return instance;
	}

	public void load(String skyId, p camera)
	{
		this.skyId = skyId;
		Loaders.textures.loadTextureWithPath(skyId, "road/textures/sky/" + skyId + ".png", false);
		bc.a().a(skyId, camera);

		an box = aw.b(SIZE);
		box.b(skyId);
		box.c(false);
		world.b(box);
	}

	/**
	 * Draws the sky, turned as the race's camera is.
	 */
	public void render(bk scene, p camera)
	{
		world.c().e().d(scene.c().e());
		world.a(camera);
		world.b(camera);
	}

	public void release(p camera)
	{
		world.e();
		Loaders.textures.unloadTexture(skyId, camera);
	}
}
