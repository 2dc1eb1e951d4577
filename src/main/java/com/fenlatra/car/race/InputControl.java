/*
 * Handles the race's input messages. An item message acts through GameScene: the speed-up boosts
 * the player's car, the missile hits the car placed just ahead, and the mine hits the car placed
 * just behind. UiControl then shows the hit notice. Four message numbers are passed straight on to
 * CarPhysics, and every other message is refused.
 */
package com.fenlatra.car.race;

import com.belletra.f3d.audio.SoundPlayer;
import com.belletra.f3d.module.Module;
import com.fenlatra.car.R;
import com.fenlatra.car.action.GameActions;

/**
 * 输入控制: the race's input messages. An item used on the HUD (GameActions.MSG_USE_ITEM, data
 * {item key, extra}) acts on the cars: the speed-up boosts the player's car, the missile stops the
 * car placed just ahead of it, the mine the car just behind; each plays its sound and a hit shows
 * its notice. The steering messages go to the car's physics.
 */
public class InputControl extends Module
{
	private final BaseRace race;
	private final CarPhysics physics;

	public InputControl(BaseRace race, CarPhysics physics)
	{
		super(race.getGameContext());
		this.race = race;
		this.physics = physics;
	}

	public boolean handleMessage(int msg, Object[] data)
	{
		switch (msg)
		{
		case GameActions.MSG_USE_ITEM:
			// Only the item key in data[0] is read; the extra is not used here.
			useItem((String) data[0]);
			return true;

		// These numbers are forwarded to CarPhysics with their data unchanged.
		case 38700:
		case 38800:
		case 38801:
		case 38802:
			physics.handleMessage(msg, data);
			return true;

		default:
			// Returning false tells the caller the message was not taken.
			return false;
		}
	}

	private void useItem(String itemKey)
	{
		GameScene scene = race.gameScene;
		// The keys match UiControl's ITEMS; an unknown key does nothing.
		if (itemKey.equals("SpeedUp"))
		{
			SoundPlayer.getInstance().play(R.raw.speed_up);
			scene.speedUp();
		}
		else if (itemKey.equals("Missile"))
		{
			// The launch sound plays even when no car is ahead, for example when the player leads.
			SoundPlayer.getInstance().play(R.raw.missible);
			int car = scene.getCarNextTo(-1);
			if (car != -1)
			{
				scene.hit(car);
				race.uiControl.showHit(true);
			}
		}
		else if (itemKey.equals("Mine"))
		{
			SoundPlayer.getInstance().play(R.raw.mine);
			int car = scene.getCarNextTo(1);
			if (car != -1)
			{
				// The hit sound plays only when there is a car behind to hit.
				SoundPlayer.getInstance().play(R.raw.minehitted);
				scene.hit(car);
				race.uiControl.showHit(false);
			}
		}
	}
}
