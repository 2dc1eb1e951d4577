/*
 * The race scene. Its constructor reads the stage's road, builds a GoldRace or a NormalRace, and
 * gives the controller to ResourceReleaser. Each engine callback goes to the race: world setup,
 * updates while the race is START, drawing every frame, touches, messages, pause, resume and
 * disposal on exit.
 */
package com.fenlatra.car.scene;

import android.view.MotionEvent;

import com.threed.jpct.World;
import com.threed.jpct.FrameBuffer;
import com.belletra.f3d.context.GameContext;
import com.belletra.f3d.scene.Scene;
import com.fenlatra.car.config.GameSettings;
import com.fenlatra.car.race.BaseRace;
import com.fenlatra.car.race.GoldRace;
import com.fenlatra.car.race.NormalRace;
import com.fenlatra.car.race.ResourceReleaser;
import com.fenlatra.car.race.RoadConfig;
import com.fenlatra.car.view2d.digits.DigitImages;
import com.fenlatra.car.view2d.save.PlayerState;

/**
 * The race scene (scene 1): the race of stage PlayerState.mapIndex on its road, the gold race when
 * GameSettings.goldRaceMode on a gold stage, else a normal race. Loading it loads the road and
 * builds the race (cars, camera); each frame runs the race while it is started, draws its step,
 * and passes touches and messages to it. The scene's default lights light the track.
 */
public class GameScene extends Scene
{
	private final BaseRace race;

	public GameScene(int sceneId, GameContext context)
	{
		super(sceneId, context);
		// Throws if road.xml has no road for this stage, so no race is built.
		RoadConfig road = RoadConfig.forStage(context.getContext(), PlayerState.mapIndex);
		// goldRaceMode stays set after a gold race, so a next stage that is not a gold stage races
		// normally.
		if (GameSettings.goldRaceMode && DigitImages.isBonusStage(PlayerState.mapIndex))
		{
			race = new GoldRace(road);
		}
		else
		{
			race = new NormalRace(road);
		}
		// Lets ResourceReleaser end this scene's game loop later.
		ResourceReleaser.attach(context.getController());
	}

	public BaseRace getRace()
	{
		return race;
	}

	@Override
	protected void initWorld(World world)
	{
		// The race builds itself into this scene when the world is set up.
		race.render(this);
	}

	/**
	 * The race's scene module sets the camera up to follow the player's car.
	 */
	@Override
	protected void initCamera(World world)
	{
	}

	@Override
	protected boolean handleTouch(MotionEvent e, World world, FrameBuffer frameBuffer)
	{
		return race.onTouch(e);
	}

	@Override
	protected void render(World world, FrameBuffer frameBuffer, long timeElapsed)
	{
		// Updates happen only while START, so a race that has not started yet or has finished
		// stands still, but onDraw still draws it.
		if (race.getState() == BaseRace.RaceState.START)
		{
			race.update(getStage(), timeElapsed);
		}
	}

	@Override
	public void onDraw(World world, FrameBuffer frameBuffer, long renderTime)
	{
		race.render(world, frameBuffer, renderTime);
	}

	@Override
	public void handleMessage(int msg, Object[] params, World world, FrameBuffer frameBuffer)
	{
		// Every message goes to the race, with nothing filtered out here.
		race.handleMessage(msg, params);
	}

	@Override
	public void pause()
	{
		super.pause();
		race.pause();
	}

	@Override
	public void resume()
	{
		super.resume();
		race.resume();
	}

	@Override
	protected void onExit()
	{
		// The race is disposed when the scene is exited.
		race.dispose();
	}
}
