/*
 * A car's progress along the track's path. follow measures the car's ground distance to its next
 * waypoint and moves on to the following one once the car is within the track's radius. It counts
 * waypoints passed until the last lap is completed, and signals that moment once. GameScene then
 * assigns finishOrder, and isAhead and getLap read these fields to give places and laps.
 */
package com.fenlatra.car.race;

import com.threed.jpct.SimpleVector;
import com.belletra.f3d.entity.Component;

/**
 * 路点: a car's place on the track's path. The car passes its next waypoint once it comes within
 * the path's radius of it; passing every waypoint once is a lap, the last waypoint being the start
 * and finish line.
 */
public class WaypointComponent extends Component
{
	/**
	 * The waypoint to pass next.
	 */
	public int next;
	/**
	 * Waypoints passed since the start, counted until the last lap is done.
	 */
	public int passed;
	/**
	 * The car's distance to its next waypoint, on the ground.
	 */
	public float toNext;
	/**
	 * 1 for the first car over the line after its last lap, 2 for the second...; 0 while racing.
	 */
	public int finishOrder;

	/**
	 * Follows the car at pos. True when this step completed its last lap.
	 */
	public boolean follow(SimpleVector pos, RaceTrack track, int laps)
	{
		// Measured even for finished cars, so next keeps advancing after the finish.
		toNext = groundDistance(track.waypoints[next], pos);
		if (toNext < track.radius)
		{
			// Wraps to waypoint 0 after the last one.
			next = (next + 1) % track.waypoints.length;
			// After a car finishes, passed stops growing, so its lap and place stay fixed.
			if (finishOrder == 0)
			{
				passed++;
				// True only on the step the count reaches laps × waypoints, for example the 36th
				// waypoint for 3 laps over 12 waypoints. The count stops afterwards, so it is
				// never true again.
				return passed == laps * track.waypoints.length;
			}
		}
		return false;
	}

	/**
	 * The distance between two points on the ground, their heights left out.
	 */
	public static float groundDistance(SimpleVector from, SimpleVector to)
	{
		float da = to.x - from.x;
		float db = to.y - from.y;
		return (float) Math.sqrt(da * da + db * db);
	}

	/**
	 * The lap the car is on, from 1 to laps.
	 */
	public int getLap(RaceTrack track, int laps)
	{
		// For example, 12 waypoints and passed 25 gives 25 / 12 + 1 = 3. A car on 3 laps that has
		// completed them would give 4, which is capped at 3.
		return Math.min(passed / track.waypoints.length + 1, laps);
	}

	/**
	 * Finished cars are ahead of racing ones, in their finish order; racing cars by the waypoints
	 * passed, then by the distance to the next one.
	 */
	public boolean isAhead(WaypointComponent other)
	{
		if (finishOrder != 0 || other.finishOrder != 0)
		{
			// For example, finishOrder 2 is ahead of 3 and of 0, but 0 is never ahead of a
			// finished car.
			return finishOrder != 0 && (other.finishOrder == 0 || finishOrder < other.finishOrder);
		}
		return passed > other.passed || (passed == other.passed && toNext < other.toNext);
	}

	@Override
	public void onReset()
	{
		next = 0;
		passed = 0;
		toNext = 0;
		finishOrder = 0;
	}

	@Override
	public ComponentType getType()
	{
		return ComponentType.WAYPOINT;
	}
}
