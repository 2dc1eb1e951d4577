/*
 * Keeps the race scene's GameController in a static field, so code without a reference to the
 * scene can end the race. attach must run before release, because release calls the stored
 * controller directly.
 */
package com.fenlatra.car.race;

import com.belletra.f3d.context.GameController;

/**
 * Frees the race's 3D side when the race screen is left: EntryDestroyListener calls release() on
 * the GL thread, where the game loop ends and unloads the race scene (the race's modules and sky,
 * the cars, the track's models and textures).
 */
public class ResourceReleaser
{
	private static GameController controller;

	/**
	 * The race scene's game loop, given when the scene is built.
	 */
	public static void attach(GameController gameController)
	{
		// Called from the race scene's constructor; a later scene replaces the earlier controller.
		controller = gameController;
	}

	public static void release()
	{
		controller.release();
	}
}
