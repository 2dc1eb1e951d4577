/*
 * Runs one race from loading to finish. render(Scene) stores the game context, then loads the
 * track's textures, sky and models. init then builds the steering, physics, input, scene, result
 * and UI modules from the default segment and adds them to componentList. Each frame, update
 * advances sensor steering, car physics, the scene and the result checks in that order, and render
 * draws through gameScene. Messages start, stop or switch control, and all other codes go to the
 * input module; touches reach sensor steering only in START. Subclasses supply the race mode and
 * the finish test.
 */
package com.fenlatra.car.race;

import android.view.MotionEvent;

import com.threed.jpct.World;
import com.threed.jpct.FrameBuffer;
import com.belletra.f3d.context.GameContext;
import com.belletra.f3d.context.Renderer;
import com.belletra.f3d.debug.DebugChecks;
import com.belletra.f3d.debug.Logger;
import com.belletra.f3d.entity.Entity;
import com.belletra.f3d.hud.GameGlobals;
import com.belletra.f3d.scene.Scene;
import com.fenlatra.car.config.FeatureFlags;
import com.fenlatra.car.action.GameActions;
import com.fenlatra.car.view2d.digits.DigitImages;
import com.fenlatra.car.view2d.save.PlayerState;

public abstract class BaseRace implements Renderer
{
	
	public enum RaceMode
	{
		NORMAL,
		GOLD;
	}

	public enum RaceState
	{
		STOP,
		START,

		PAUSE,
		FINISHING,
		FINISH

	}

	protected final ComponentList componentList;
	/**
	 * start() moves STOP to START, pause and resume swap only START and PAUSE, and stop and
	 * dispose return to STOP; setState writes any value directly.
	 */
	private RaceState state = RaceState.STOP;
	/**
	 * 传感器控制
	 */
	protected SensorSteering sensorControl;
	protected CarPhysics physicsControl;
	private InputControl inputControl;
	protected GameScene gameScene;
	private ResultControl resultControl;
	private TrackResources track;

	/**
	 * 点击状态
	 */
	private boolean tapHeld = false;
	/**
	 * Set by render(GameContext), so it is null before render(Scene) runs and again after dispose;
	 * init and onTouch depend on it.
	 */
	private GameContext gameContext;
	protected UiControl uiControl;
	/**
	 * 是否已经开始了
	 */
	private boolean started;

	public BaseRace(TrackResources track)
	{
		this.track = track;
		componentList = new ComponentList();
	}

	public abstract RaceMode getMode();

	public static String getRaceTitle()
	{
		return describeRaceLevel(PlayerState.mapIndex);
	}

	public static String describeRaceLevel(int raceIndex)
	{
		if (DigitImages.isBonusStage(raceIndex))
		{
			// Bonus stage numbers are shifted: index 52 shows 52 - 50 + 1 = 3, while other indices
			// show as they are.
			return "黄金赛：" + (raceIndex - 50 + 1);
		}

		return "普通赛: " + raceIndex;
	}

	public static String formatTime(long time)
	{
		// Milliseconds become whole seconds, truncated: 125400 ms becomes 125 and shows as 2 : 5,
		// with no zero padding.
		time = (long) (time * 0.001);

		// Times above an hour are held at 3599 seconds, which shows as 59 : 59.
		if (time > 3600)
		{
			time = 3599;
		}

		// 多少分
		long min = time / 60;
		// 多少秒
		long seconds = time % 60;
		return min + " : " + seconds;
	}

	/**
	 * 这里应该继承
	 * 
	 * @param frameBuffer
	 */
	public void onStep(FrameBuffer frameBuffer)
	{

	}

	/**
	 * @param scene
	 */
	public void render(Scene scene)
	{
		Logger.info("entry race " + track.roadConfig.name);
		// The context must be stored before init, because init calls getGameContext(). Resources load
		// before init because init needs getDefaultSegment().
		render(scene.getStage());
		track.loadResources(scene);
		init();
	}

	public final RaceState getState()
	{
		return state;
	}

	public final GameContext getGameContext()
	{
		return gameContext;
	}

	public final Entity getSegment(int index)
	{
		// Returns null when the track has no segments; otherwise index is not checked, so it must
		// lie between 0 and segmentCount - 1.
		return track.segmentCount <= 0 ? null : track.segments[index];
	}

	public final int getSegmentCount()
	{
		return this.track.segmentCount;
	}

	public final Entity getDefaultSegment()
	{
		// init builds the steering and physics modules from this segment, so it must be set before
		// init runs.
		DebugChecks.checkNotNull(track.currentSegment);
		return track.currentSegment;
	}

	public TrackResources getTrack()
	{
		return track;
	}

	public boolean handleMessage(int msg, Object[] data)
	{
		boolean result = false;

		switch (msg)
		{
		case 3300: // 尝试开始竞速，只有在STOP状态下才真正开始
		{
			Logger.info("try start race");

			// A start message while the race is running or paused does not restart timing, but
			// started is still set, so touch handling begins anyway.
			if (state == RaceState.STOP)
			{
				Logger.info("handle msg: race really start!");
				// 开始
				start();
			}
			else
			{
				Logger.info("handle msg: race not start, from state: " + state);
			}
			started = true;
		}
			result = true;
			break;

		case 3402: // 结束竞速
		{
			stop();
		}
			result = true;
			break;

		case 3504: { // 切换控制方式
			// data[0] must be an Integer; setControlMode also clears the current steering.
			int controlMode = (Integer) data[0];
			sensorControl.setControlMode(controlMode);
		}
			result = true;
			break;

		default: // 道具和转向消息
			// Any other code goes to inputControl, and its return value becomes the result.
			result = inputControl.handleMessage(msg, data);
			break;
		}

		return result;
	}

	public void dispose()
	{
		// Afterwards track and gameContext are null, so getTrack returns null and getSegment,
		// getDefaultSegment and init can no longer work on this instance.
		componentList.pause();
		componentList.release();
		this.track.clearSegments();

		track = null;
		gameContext = null;
		state = RaceState.STOP;
	}

	public void pause()
	{
		if (state == RaceState.START)
		{
			state = RaceState.PAUSE;
		}
	}

	/**
	 * render 渲染
	 * 
	 * @param world
	 * @param frameBuffer
	 * @param timeElapsed
	 */
	public void render(World world, FrameBuffer frameBuffer, long timeElapsed)
	{
		// onStep is empty here; a subclass can override it to run per-frame work before drawing.
		if (FeatureFlags.isStepEnabled())
		{
			onStep(frameBuffer);
		}

		gameScene.render(world, frameBuffer, timeElapsed);
	}

	public void resume()
	{
		if (state == RaceState.PAUSE)
		{
			state = RaceState.START;
		}
	}

	public boolean onTouch(MotionEvent evt)
	{
		// Until message 3300 has set started, every touch is reported as handled and nothing else
		// happens.
		boolean result = true;

		if (started)
		{
			// Each held touch flips tapHeld: the first calls GameActions.onTapHold, the next posts
			// message 3401 and clears the flag, and the two alternate from then on.
			if (getGameContext().getTouchData().isTouchHeld() && FeatureFlags.isTapEnabled())
			{
				// 如果还没点击
				if (tapHeld == false)
				{
					GameActions.onTapHold();
					tapHeld = true;
				}
				else
				{
					// 发送消息
					GameGlobals.handler.sendEmptyMessage(3401);
					// 点击为false
					tapHeld = false;
				}
			}

			// 只有start后才处理触摸
			if (state == RaceState.START)
			{
				result = sensorControl.handleTouch(evt);
			}
			else
			{
				// Once started, touches outside START are reported as not handled.
				result = false;
			}

		}
		return result;
	}

	public void stop()
	{
		// The modules are reset before the state becomes STOP, and start() only runs from STOP on
		// the next 3300 message.
		componentList.reset();
		setState(RaceState.STOP);
	}

	@Override
	public final void render(GameContext gameContext)
	{
		this.gameContext = gameContext;
	}

	/**
	 * @param newstate
	 */
	public final void setState(RaceState newstate)
	{
		this.state = newstate;
	}

	/**
	 * 开始计时
	 */
	public void start()
	{
		// recordStartTime runs here, so the 3-second steering clamp in CarPhysics counts from the
		// start of the race.
		sensorControl.startSensing();
		physicsControl.recordStartTime();
		state = RaceState.START;
	}

	public void update(GameContext gameContext, long timeElapsed)
	{
		// Input is read first, physics moves the car, the scene follows it, and the result check
		// sees the updated position.
		sensorControl.onTimeUpdate(timeElapsed);
		physicsControl.update(timeElapsed);
		gameScene.update(timeElapsed);
		resultControl.update(timeElapsed);
	}

	/**
	 * 创建各个控制模块并加入列表
	 */
	protected void init()
	{
		// Needs getGameContext and getDefaultSegment, so render(GameContext) and
		// track.loadResources must run first; physicsControl is created before inputControl, which
		// takes it as an argument.
		sensorControl = new SensorSteering(getGameContext().getContext(), getDefaultSegment());
		physicsControl = new CarPhysics(getDefaultSegment());
		inputControl = new InputControl(this, physicsControl);
		gameScene = new GameScene(this, getGameContext());
		resultControl = new ResultControl(this);
		uiControl = new UiControl(this);
		componentList.add(sensorControl);
		componentList.add(physicsControl);
		componentList.add(uiControl);
		componentList.add(inputControl);
		componentList.add(gameScene);
		componentList.add(resultControl);
	}

	public abstract boolean isFinished();
}
