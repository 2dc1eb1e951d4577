/*
 * Sends the HUD its updates without flooding the UI thread. update takes a snapshot of the
 * player's speed, lap, lap total and ranking and posts one HudUpdate, setting pending. The game
 * thread skips later updates until that HudUpdate has run on the UI thread and cleared pending.
 * shownLap is used to spot a lap change, which brings a random item and, on the final lap, the
 * last-lap notice.
 */
package com.fenlatra.car.race;

import android.os.Handler;

import com.belletra.f3d.hud.GameGlobals;
import com.belletra.f3d.module.Module;
import com.fenlatra.car.view2d.game.GameTimer;
import com.fenlatra.car.view2d.game.GameViewController;

import java.util.Random;

/**
 * 界面刷新: hands the race to the 2D HUD on the UI thread: the race time, the player's speed, lap
 * of laps and ranking. When a new lap begins a random item is offered, and the last lap shows its
 * notice; an item's hit shows its notice. One update waits at a time, so the UI thread is never
 * flooded.
 */
public class UiControl extends Module
{
	private static final String[] ITEMS = { "SpeedUp", "Missile", "Mine" };

	private final BaseRace race;
	/**
	 * The race screen's handler: kept, since GameRegistry clears GameGlobals while a last frame
	 * may still run.
	 */
	private final Handler handler = GameGlobals.handler;
	private final Random random = new Random();
	/**
	 * Volatile, because the game thread reads it and the UI thread clears it.
	 */
	private volatile boolean pending;
	/**
	 * The lap the HUD was last given; 0 before the first update.
	 */
	private int shownLap;

	public UiControl(BaseRace race)
	{
		super(race.getGameContext());
		this.race = race;
	}

	public void update()
	{
		if (pending)
		{
			// A skipped update also leaves shownLap alone, so a lap change is still caught by the
			// next update that goes through.
			return;
		}
		GameScene scene = race.gameScene;
		int lap = scene.getLap();
		// The first update is never a new lap. With shownLap 1 and lap 2 it is a new lap, and if
		// the road has 2 laps the last-lap notice shows too.
		boolean newLap = shownLap != 0 && lap != shownLap;
		shownLap = lap;
		// Set before posting, so the game thread cannot queue a second update before this one
		// runs.
		pending = true;
		handler.post(new HudUpdate(scene.getPlayerSpeed(), lap, race.getTrack().roadConfig.laps,
				scene.getRanking(), newLap && lap == race.getTrack().roadConfig.laps,
				newLap ? ITEMS[random.nextInt(ITEMS.length)] : null));
	}

	public void showHit(final boolean missile)
	{
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				if (missile)
				{
					GameTimer.getInstance().getNoticeAnimator().showMissileHit();
				}
				else
				{
					GameTimer.getInstance().getNoticeAnimator().showMineHit();
				}
			}
		});
	}

	@Override
	public void onDestroy()
	{
		// Cleared on a restart, so the first update afterwards does not count as a new lap.
		shownLap = 0;
	}

	private class HudUpdate implements Runnable
	{
		private final int speed, lap, laps, ranking;
		private final boolean lastLap;
		private final String randomItem;

		HudUpdate(int speed, int lap, int laps, int ranking, boolean lastLap, String randomItem)
		{
			this.speed = speed;
			this.lap = lap;
			this.laps = laps;
			this.ranking = ranking;
			this.lastLap = lastLap;
			this.randomItem = randomItem;
		}

		@Override
		public void run()
		{
			// Cleared first, so the game thread may prepare the next update while this one fills
			// the HUD; the handler runs posts one after another.
			pending = false;
			GameTimer timer = GameTimer.getInstance();
			GameViewController hud = timer.getController();
			// The race time is read from GameTimer when this runs, not taken from the snapshot.
			hud.updateTimeDisplay(timer.getTime());
			hud.updateSpeed(speed);
			hud.updateTotalGroup(laps);
			hud.updateCurrentGroup(lap);
			hud.updateCurrentRanking(ranking);
			if (lastLap)
			{
				timer.getNoticeAnimator().showLastLapNotice();
			}
			if (randomItem != null)
			{
				hud.showRandomItem(randomItem);
			}
		}
	}
}
