/*
 * Builds the race sky once per road and tears it down again: load fetches the texture named by
 * skyId from the road's sky folder, uploads it to the frame buffer and puts a 1000-unit cube
 * carrying it in the manager's own world, and release empties that world and unloads the texture.
 * init must run before getInstance returns anything but null.
 */
package com.fenlatra.car.sky;

import com.threed.jpct.Object3D;
import com.threed.jpct.Primitives;
import com.threed.jpct.TextureManager;
import com.threed.jpct.World;
import com.threed.jpct.FrameBuffer;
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

	private final World world = new World();
	private String skyId;

	public static void init()
	{
		instance = new SkyManager();
	}

	public static SkyManager getInstance()
	{
		return instance;
	}

	public void load(String skyId, FrameBuffer frameBuffer)
	{
		this.skyId = skyId;
		Loaders.textures.loadTextureWithPath(skyId, "road/textures/sky/" + skyId + ".png", false);
		TextureManager.getInstance().uploadTexture(skyId, frameBuffer);

		Object3D box = Primitives.getCube(SIZE);
		box.setTexture(skyId);
		// Culling off draws the cube's faces from both sides, so a camera inside the box sees
		// them.
		box.setCulling(false);
		world.addObject(box);
	}

	/**
	 * Draws the sky, turned as the race's camera is.
	 */
	public void render(World world, FrameBuffer frameBuffer)
	{
		world.getCamera().getBack().setTo(world.getCamera().getBack());
		world.renderScene(frameBuffer);
		world.draw(frameBuffer);
	}

	public void release(FrameBuffer frameBuffer)
	{
		world.removeAllObjects();
		Loaders.textures.unloadTexture(skyId, frameBuffer);
	}
}
