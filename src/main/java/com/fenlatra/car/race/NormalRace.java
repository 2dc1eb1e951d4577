/*
 * Sets up a normal race: a RaceTrack of seven cars with the player's first, and RaceMode.NORMAL.
 * The race ends as soon as the player completes the road's laps, even while other cars are still
 * racing, and each step refreshes the HUD.
 */
package com.fenlatra.car.race;

import com.threed.jpct.FrameBuffer;

/**
 * 普通赛: seven cars, one for each place the finish can show, over the road's laps; the race is
 * finished when the player's car has done its last lap.
 */
public class NormalRace extends BaseRace
{
	public NormalRace(RoadConfig road)
	{
		super(new RaceTrack(road, 7));
	}

	@Override
	public RaceMode getMode()
	{
		return RaceMode.NORMAL;
	}

	@Override
	public boolean isFinished()
	{
		return gameScene.isPlayerFinished();
	}

	@Override
	public void onStep(FrameBuffer frameBuffer)
	{
		uiControl.update();
	}
}
