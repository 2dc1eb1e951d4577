/*
 * Sets up the gold race: a RaceTrack with only the player's car. RaceMode.GOLD makes GameScene lay
 * out coins and ResultControl credit the gold. The race is over once the player completes the
 * road's laps.
 */
package com.fenlatra.car.race;

import com.threed.jpct.FrameBuffer;

/**
 * 黄金赛: the player's car alone over the road's laps, eating the coins laid along the path; the
 * race is finished when its last lap is done.
 */
public class GoldRace extends BaseRace
{
	public GoldRace(RoadConfig road)
	{
		super(new RaceTrack(road, 1));
	}

	@Override
	public RaceMode getMode()
	{
		return RaceMode.GOLD;
	}

	@Override
	public boolean isFinished()
	{
		return gameScene.isPlayerFinished();
	}

	@Override
	public void onStep(FrameBuffer frameBuffer)
	{
		// Each step only refreshes the HUD; GameScene and the other modules do the racing.
		uiControl.update();
	}
}
