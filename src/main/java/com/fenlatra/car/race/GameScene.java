/*
 * Runs the race's world logic for every car, each frame. Each step drives the other cars toward
 * their next waypoint, advances every car's WaypointComponent, hands out finish orders and checks
 * the gold race's coins. It then counts down the player's boost and the explosion, and moves the
 * camera. Places come from comparing the cars' WaypointComponents in pairs. placeCars runs at
 * construction and on onDestroy and resets every car, timer and coin, then snaps the camera into
 * place, so the camera controller must exist before it is first called.
 */
package com.fenlatra.car.race;

import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;
import com.threed.jpct.World;
import com.threed.jpct.FrameBuffer;
import com.belletra.f3d.audio.SoundPlayer;
import com.belletra.f3d.camera.CameraController;
import com.belletra.f3d.context.GameContext;
import com.belletra.f3d.entity.Component.ComponentType;
import com.belletra.f3d.entity.ComModel;
import com.belletra.f3d.entity.ComMove;
import com.belletra.f3d.loader.Loaders;
import com.belletra.f3d.module.Module;
import com.fenlatra.car.R;
import com.fenlatra.car.config.ConfigLoader;
import com.fenlatra.car.config.GameSettings;
import com.fenlatra.car.data.ItemConfig;
import com.fenlatra.car.sky.SkyManager;

/**
 * 赛道场景: the race's cars on the track. Each step the other cars drive to their next waypoint,
 * every car's place on the path is followed (laps, ranking, finish order), the gold race's coins
 * are eaten and the camera follows the player's car (car 0). Items act on the cars here.
 */
public class GameScene extends Module
{
	/**
	 * FollowControl looks this far along the car's heading; a camera update of this many ms puts
	 * the camera straight behind the car.
	 */
	private static final float LOOK_AHEAD = 100;
	private static final long CAMERA_SNAP = 250;
	/**
	 * How long the hit effect shows, ms.
	 */
	private static final long EXPLOSION_TIME = 1000;

	private final BaseRace race;
	private final RaceTrack track;
	private final CameraController cameraController;
	private final Object3D explosion;
	/**
	 * Time left before the explosion is hidden, in ms; 0 or less means it is not showing.
	 */
	private long explosionLeft;
	/**
	 * Cars over the line after their last lap.
	 */
	private int finishedCount;
	/**
	 * Time left of the player's speed-up, ms.
	 */
	private long boostLeft;
	/**
	 * The player's collision flag from the previous step, so the crash sound plays only on the
	 * step that contact begins.
	 */
	private boolean colliding;
	/**
	 * The gold race's coins, halfway between waypoints, and the gold the player ate.
	 */
	private Object3D[] coins;
	/**
	 * The lap whose coins are laid out; when the player's completed-lap count moves past it,
	 * eatCoins shows every coin again.
	 */
	private int coinLap;
	private int gold;

	public GameScene(BaseRace race, GameContext context)
	{
		super(context);
		this.race = race;
		track = (RaceTrack) race.getTrack();
		World world = context.getWorld();

		// LoadingScreen's explosion, with its fire texture.
		explosion = Loaders.objects.get("baozha");
		explosion.setTexture("fire");
		world.addObject(explosion);

		// Coins exist only in the gold race, and coins stays null otherwise; update and placeCars
		// both check for null.
		if (race.getMode() == BaseRace.RaceMode.GOLD)
		{
			layCoins(world);
		}

		// config.xml's camera: fov in degrees; FollowControl's hOffset (headingOffset) goes to its
		// offset vector, its vOffset (upOffset) to the camera's height over the car.
		SimpleVector start = track.grid[track.grid.length - 1];
		// The camera starts over the grid's last start place, which is where placeCars puts car 0
		// when the grid holds one place per car.
		cameraController = new CameraController(world.getCamera(),
				new SimpleVector(start.x, start.y - ConfigLoader.headingOffset, ConfigLoader.upOffset), start);
		cameraController.followControl.setup(getModel(0), ConfigLoader.fov, ConfigLoader.headingOffset,
				ConfigLoader.upOffset, LOOK_AHEAD);
		cameraController.setMode(CameraController.Mode.FOLLOW);

		// Must come after the camera controller is built, because placeCars updates the camera.
		placeCars();
	}

	public void update(long elapsed)
	{
		int count = race.getSegmentCount();
		// Starts at 1: car 0 is the player's, so only the other cars drive toward waypoints here.
		for (int i = 1; i < count; i++)
		{
			drive(i, elapsed);
		}
		// Runs after the cars move, so progress and rankings use this step's positions.
		followCars();
		if (coins != null)
		{
			eatCoins();
		}

		CollisionComponent collision = (CollisionComponent) race.getSegment(0).getComponent(
				ComponentType.COLLISION);
		// Plays the sound only when contact starts, not on every step the cars touch.
		if (collision.colliding && !colliding)
		{
			SoundPlayer.getInstance().play(R.raw.collision);
		}
		colliding = collision.colliding;

		if (boostLeft > 0)
		{
			boostLeft -= elapsed;
			// When the boost runs out, acceleration and top speed go back to the move's base
			// values.
			if (boostLeft <= 0)
			{
				ComMove move = getMove(0);
				move.acceleration = move.baseAcceleration;
				move.maxSpeed = move.baseMaxSpeed;
			}
		}
		if (explosionLeft > 0)
		{
			explosionLeft -= elapsed;
			if (explosionLeft <= 0)
			{
				explosion.setVisibility(false);
			}
		}
		cameraController.update(elapsed);
	}

	public void render(World world, FrameBuffer frameBuffer, long elapsed)
	{
		SkyManager.getInstance().render(world, frameBuffer);
	}

	/**
	 * The player's place: 1 and one more for each car ahead of it.
	 */
	public int getRanking()
	{
		return getRanking(0);
	}

	public int getLap()
	{
		return getProgress(0).getLap(track, track.roadConfig.laps);
	}

	public boolean isPlayerFinished()
	{
		// finishOrder becomes nonzero only in followCars, on the step the player's last lap is
		// completed.
		return getProgress(0).finishOrder != 0;
	}

	public int getPlayerSpeed()
	{
		// Casting to int drops the fraction, so a speed of 87.9 shows as 87.
		return (int) getMove(0).speed;
	}

	public int getGold()
	{
		return gold;
	}

	/**
	 * 加速: for ItemConfig.upgradeTime ms the player's car accelerates upRate times as hard and its
	 * top speed rises by upValue.
	 */
	public void speedUp()
	{
		ComMove move = getMove(0);
		// Both values are worked out from the base values, so a second speedUp during a boost does
		// not stack; it only restarts the timer.
		move.acceleration = move.baseAcceleration * ItemConfig.upRate;
		move.maxSpeed = move.baseMaxSpeed + ItemConfig.upValue;
		boostLeft = ItemConfig.upgradeTime;
	}

	/**
	 * The car placed just ahead of the player (step -1) or just behind it (step 1); -1 for none.
	 */
	public int getCarNextTo(int step)
	{
		// For example, with the player in 3rd, step -1 looks for the car in 2nd. When the player
		// leads, it looks for place 0, which no car has, so -1 comes back. Only cars 1 and up are
		// searched, and the first match wins.
		int place = getRanking(0) + step;
		for (int i = 1; i < race.getSegmentCount(); i++)
		{
			if (getRanking(i) == place)
			{
				return i;
			}
		}
		return -1;
	}

	/**
	 * An item's hit: the car stops dead, under the explosion, and speeds up again from there.
	 */
	public void hit(int car)
	{
		getMove(car).speed = 0;
		// Clearing first moves the single explosion onto this car, instead of adding to where it
		// was last placed.
		explosion.clearTranslation();
		explosion.translate(getModel(car).getModel3D().getTransformedCenter());
		explosion.setVisibility(true);
		// Any hit restarts the one shared timer, so a second hit moves the explosion and makes it
		// show for the full time again.
		explosionLeft = EXPLOSION_TIME;
	}

	/**
	 * Back to the start: every car on its start place, the player's on the last.
	 */
	@Override
	public void onDestroy()
	{
		placeCars();
	}

	@Override
	public void release()
	{
		SkyManager.getInstance().release(getStage().getFrameBuffer());
		super.release();
	}

	private void placeCars()
	{
		int count = race.getSegmentCount();
		for (int i = 0; i < count; i++)
		{
			getModel(i).onReset();
			getMove(i).onReset();
			getProgress(i).onReset();
			// Each car is reset before it is moved. Car i goes to grid[(i + count - 1) % count];
			// with 7 cars, car 0 gets grid[6], car 1 gets grid[0] and car 6 gets grid[5].
			getModel(i).getModel3D().translate(track.grid[(i + count - 1) % count]);
		}
		finishedCount = 0;
		boostLeft = 0;
		colliding = false;
		explosionLeft = 0;
		explosion.setVisibility(false);
		gold = 0;
		coinLap = 0;
		if (coins != null)
		{
			showCoins();
		}
		// Gives every car its first distance to the next waypoint, so rankings are correct before
		// the first step.
		followCars();
		cameraController.update(CAMERA_SNAP);
	}

	private void followCars()
	{
		for (int i = 0; i < race.getSegmentCount(); i++)
		{
			WaypointComponent w = getProgress(i);
			if (w.follow(getModel(i).getModel3D().getTransformedCenter(), track, track.roadConfig.laps))
			{
				// Incremented before it is assigned, so the first car to finish gets 1; cars that
				// finish in the same step are ordered by their index.
				w.finishOrder = ++finishedCount;
			}
		}
	}

	private void drive(int car, long elapsed)
	{
		SimpleVector target = SimpleVector.create(track.waypoints[getProgress(car).next]);
		// Kept level with the car, so it drives along the ground.
		target.z = getModel(car).getModel3D().getTransformedCenter().z;
		getMove(car).updatePosition(target, elapsed);
	}

	private int getRanking(int car)
	{
		int ranking = 1;
		WaypointComponent w = getProgress(car);
		for (int i = 0; i < race.getSegmentCount(); i++)
		{
			// Cars with equal passed and toNext are not ahead of each other, so both can show the
			// same place.
			if (i != car && getProgress(i).isAhead(w))
			{
				ranking++;
			}
		}
		return ranking;
	}

	private void layCoins(World world)
	{
		SimpleVector[] points = track.waypoints;
		coins = new Object3D[points.length];
		for (int i = 0; i < coins.length; i++)
		{
			// Coin i sits halfway between waypoint i-1 and waypoint i, with the index wrapping;
			// coin 0 lies between the last waypoint and waypoint 0. All coins are on the ground at
			// z 0.
			SimpleVector from = points[(i + points.length - 1) % points.length];
			SimpleVector at = new SimpleVector((from.x + points[i].x) / 2, (from.y + points[i].y) / 2, 0);
			coins[i] = Loaders.objects.loadObject("road/models/coin.obj");
			coins[i].setTexture("gold");
			coins[i].translate(at);
			world.addObject(coins[i]);
		}
	}

	/**
	 * A coin is eaten within the track's coin radius of the player's car; a lap done lays them all
	 * again. A coin is worth the road's gold, or its bigGold when GameSettings.bigGold.
	 */
	private void eatCoins()
	{
		// Laps completed; for example, 10 waypoints and 23 passed gives 2. The coins are shown
		// again once each time this number changes.
		int lap = getProgress(0).passed / track.waypoints.length;
		if (lap != coinLap)
		{
			coinLap = lap;
			showCoins();
		}
		SimpleVector pos = getModel(0).getModel3D().getTransformedCenter();
		for (Object3D coin : coins)
		{
			// Only visible coins are checked, so each coin pays out once per lap.
			if (coin.getVisibility() && WaypointComponent.groundDistance(coin.getTransformedCenter(), pos) < track.coinRadius)
			{
				coin.setVisibility(false);
				if (GameSettings.bigGold)
				{
					gold += track.roadConfig.bigGold;
					SoundPlayer.getInstance().play(R.raw.eat_big_gold);
				}
				else
				{
					gold += track.roadConfig.gold;
					SoundPlayer.getInstance().play(R.raw.eat_small_gold);
				}
			}
		}
	}

	private void showCoins()
	{
		for (Object3D coin : coins)
		{
			coin.setVisibility(true);
		}
	}

	private ComModel getModel(int car)
	{
		// The casts hold because RaceTrack.createCar adds exactly a ComModel, a ComMove and a
		// WaypointComponent to each car.
		return (ComModel) race.getSegment(car).getComponent(ComponentType.MODEL3D);
	}

	private ComMove getMove(int car)
	{
		return (ComMove) race.getSegment(car).getComponent(ComponentType.MOVE);
	}

	private WaypointComponent getProgress(int car)
	{
		return (WaypointComponent) race.getSegment(car).getComponent(ComponentType.WAYPOINT);
	}
}
