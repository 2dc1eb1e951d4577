/*
 * Module that ends the race and shows its result. When the race reports it is finished, update
 * sets the state to FINISH and takes the ranking, gold and mode. It then posts the finish display
 * to the UI thread's handler. For a gold race that display also stamps the stage's record time
 * with the current moment. For a normal race it shows the ranking.
 */
package com.fenlatra.car.race;

import android.os.Handler;

import com.belletra.f3d.hud.GameGlobals;
import com.belletra.f3d.module.Module;
import com.fenlatra.car.view2d.digits.DigitImages;
import com.fenlatra.car.view2d.game.GameTimer;
import com.fenlatra.car.view2d.save.PlayerState;

/**
 * 结算: once the race is finished it stops (FINISH) and the 2D layer shows the finish: the
 * player's ranking in a normal race. A gold race adds the gold eaten to the stage's gold record
 * (PlayerState.lastGoldRack50..52, so the finish credits what was eaten) and starts the stage's
 * wait for its next gold race (its record time, read by SelectMap's GoldTimeThread).
 */
public class ResultControl extends Module
{
	private final BaseRace race;
	/**
	 * Taken from GameGlobals when the module is built, so posts keep working after GameGlobals
	 * changes.
	 */
	private final Handler handler = GameGlobals.handler;

	public ResultControl(BaseRace race)
	{
		super(race.getGameContext());
		this.race = race;
	}

	public void update(long elapsed)
	{
		if (race.isFinished())
		{
			// The state is set first; the race scene runs the race only while its state is START,
			// so the result is posted only once.
			race.setState(BaseRace.RaceState.FINISH);
			// These values are read on the game thread before posting, so the UI thread shows them
			// as they were at the finish.
			final int ranking = race.gameScene.getRanking();
			final int gold = race.gameScene.getGold();
			final boolean goldRace = race.getMode() == BaseRace.RaceMode.GOLD;
			handler.post(new Runnable()
			{
				@Override
				public void run()
				{
					if (goldRace)
					{
						// The gold record is read before the record time is stamped; the finish
						// shows record + gold as the total and record as the earlier amount.
						long record = getGoldRecord();
						DigitImages.setRecordTime(PlayerState.mapIndex, System.currentTimeMillis());
						GameTimer.getInstance().showFinishGold(record + gold, record);
					}
					else
					{
						GameTimer.getInstance().showFinishNormal(ranking);
					}
				}
			});
		}
	}

	private static long getGoldRecord()
	{
		switch (PlayerState.mapIndex)
		{
		// Only stages 50 to 52 have a gold record; any other mapIndex throws.
		case 50:
			return PlayerState.lastGoldRack50;
		case 51:
			return PlayerState.lastGoldRack51;
		case 52:
			return PlayerState.lastGoldRack52;
		default:
			throw new RuntimeException("not a gold stage: " + PlayerState.mapIndex);
		}
	}
}
