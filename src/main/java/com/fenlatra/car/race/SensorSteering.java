/*
 * Turns phone tilt or screen touches into the steering fields of the car's shared ComMove, which
 * CarPhysics reads each step. In mode 0, accelerometer events set steerDirection and a steerScale
 * that grows with tilt beyond startRotateDegree. In mode 1, holding the left or right half of the
 * screen steers, with a scale that follows speed. startSensing and onResume register the
 * accelerometer listener, and onPause, onDestroy and release remove it; a counter keeps this class
 * from registering it twice.
 */
package com.fenlatra.car.race;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.MotionEvent;

import com.belletra.f3d.debug.DebugChecks;
import com.belletra.f3d.debug.DebugLog;
import com.belletra.f3d.debug.Logger;
import com.belletra.f3d.entity.Component.ComponentType;
import com.belletra.f3d.entity.ComMove;
import com.belletra.f3d.entity.Entity;
import com.belletra.f3d.module.Module;
import com.belletra.f3d.context.GameContext;
import com.fenlatra.car.config.ConfigLoader;
import com.fenlatra.car.screen.ScreenInfo;
import com.fenlatra.car.view2d.save.PlayerState;

/**
 * 方向盘控制类
 */
public class SensorSteering extends Module implements SensorEventListener
{

	/**
	 * 最大的倾斜角度
	 */
	private static final float MAX_TILT_RAD = (float)Math.toRadians(35);
	/**
	 * 控制组件
	 */
	private ControllerComponent controller;
	/**
	 * 移动数据
	 */
	private ComMove moveData;
	/**
	 * 转向倍率
	 */
	private float rotateMultiplier;
	/**
	 * 开始转向的角度
	 */
	private float startRotateDegree = 6.0f;
	/**
	 * 最大的转向角度
	 */
	private float maxRotateDegree;

	/**
	 * 加速计传感器
	 */
	private Sensor accelerometer;

	/**
	 * 传感器控制
	 */
	private SensorManager sensorManager;

	/**
	 * 屏幕宽度
	 */
	private int screenWidth;

	/**
	 * 是否已经释放了
	 */
	private boolean disposed;

	/**
	 * 触摸屏幕
	 */
	private boolean touching = false;

	/**
	 * 引用计数器
	 */
	private int sensorRefCount = 0;

	private long lastTime = 0;
	/**
	 * Absolute tilt in degrees from the last sensor event.
	 */
	private float tiltAngle;

	public SensorSteering(Context context, Entity parent)
	{
		super(parent.getGameContext());
		controller = (ControllerComponent) parent.getComponent(ComponentType.CONTROLLER);
		moveData = (ComMove) parent.getComponent(ComponentType.MOVE);

		screenWidth = ScreenInfo.screenWidth;
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

		// The control mode and rotation limits are read from the saved player state and the loaded
		// config once, at construction.
		configureRotation(PlayerState.operationMode, ConfigLoader.rotateMulit, ConfigLoader.startRotateDegree,
				ConfigLoader.maxRotateDegree);
	}

	@Override
	public void release()
	{
		super.release();
		// disposed makes any sensor event that is still queued return early.
		disposed = true;
		unregisterSensor();
		render((GameContext) null);

		sensorManager = null;
		accelerometer = null;
		moveData = null;
		controller = null;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy)
	{
	}

	@Override
	public void onPause()
	{
		Logger.info("controlSystem on pause");
		unregisterSensor();
		touching = false;
		// Clearing the steering direction stops a turn that would otherwise stay set while paused.
		moveData.steerDirection = 0;
	}

	@Override
	public void onResume()
	{
		Logger.info("controlSystem on resume");
		registerSensor();
	}

	@Override
	public void onSensorChanged(SensorEvent event)
	{
		if (disposed)
		{
			return;
		}
		// Sensor events steer only in mode 0, and handleTouch acts only in mode 1.
		if (controller.mode != 0)
		{
			// 不是重力感应类型 则不做处理
			return;
		}

		switch (event.sensor.getType())
		{
		case Sensor.TYPE_ACCELEROMETER:
			// 读取左右倾斜数据
			float tiltDegrees = readTiltDegrees(event);
			// 游戏逻辑以弧度计算，这里转换一次
			controller.steerAngle = (float) Math.toRadians(tiltDegrees);
			// 限定倾斜幅度
			if (controller.steerAngle > 0 && controller.steerAngle > MAX_TILT_RAD)
			{
				controller.steerAngle = MAX_TILT_RAD;
			}
			else if (controller.steerAngle < 0 && controller.steerAngle < -MAX_TILT_RAD)
			{
				controller.steerAngle = -MAX_TILT_RAD;
			}
			// applyTilt receives the unclamped degrees, not controller.steerAngle.
			applyTilt(tiltDegrees);
			break;
		default:
			return;
		}
	}

	public boolean handleTouch(MotionEvent evt)
	{
		boolean handled = false;
		// In any mode other than 1, nothing changes and false is returned.
		if (controller.mode != 1)
		{
			DebugLog.log("ctrl", "use sensor, ingore touch");
		}
		else
		{
			if (evt.getAction() == MotionEvent.ACTION_DOWN)
			{
				touching = true;
				// Only ACTION_DOWN reports the event as handled; move and up events return false.
				handled = true;

			}

			// Releasing the touch stops the turn at once.
			if (evt.getAction() == MotionEvent.ACTION_UP)
			{
				touching = false;
				moveData.steerDirection = 0;
				DebugLog.log("ctrl", "touch up");
			}
			else if (touching)
			{
				// While the touch is held, each event picks the side again, so sliding across the
				// middle of the screen switches direction.
				if (this.isTouchLeft(evt))
				{
					moveData.steerDirection = 1;
				}
				else
				{
					moveData.steerDirection = 2;
				}

				// Turn speed follows the current speed. Example: speed 400 gives 0.5 * 400 /
				// 800 = 0.25.
				moveData.steerScale = 0.5f * moveData.speed / 800f;

			}
		}
		return handled;

	}

	@Override
	public void onDestroy()
	{
		tiltAngle = 0;
		moveData.steerDirection = 0;
		moveData.steerScale = 1.0f;
		unregisterSensor();
		// Zeroed after unregistering so that the next startSensing registers the listener again.
		sensorRefCount = 0;

		controller.steerAngle = 0;
	}

	public void startSensing()
	{
		Logger.info("move start");
		registerSensor();
	}

	public void setControlMode(int mode)
	{
		controller.mode = mode;
		// Without this reset, the steering direction and scale from the previous mode would carry over.
		resetSteering();
	}

	public void onTimeUpdate(long elapsedTime)
	{

	}

	private void registerSensor()
	{
		// The counter only goes from 0 to 1 here, so repeated starts or resumes leave a single
		// listener.
		if (sensorRefCount == 0)
		{
			sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
			sensorRefCount++;
			DebugLog.log("sensor", "addSensor: " + sensorRefCount);
		}
		else
		{
			DebugLog.log("sensor", "addSensor: has added! no add again!");
		}
	}

	/**
	 * 根据倾斜方向设置转向
	 * 
	 * @param tiltDegrees
	 */
	private void applyDirection(float tiltDegrees)
	{
		if (tiltDegrees < 0)
		{
			// 左旋转
			moveData.steerDirection = 1;
		}
		else
		{
			// 右旋转
			moveData.steerDirection = 2;
		}
	}

	/**
	 * 根据方向盘旋转角度设置转向速度
	 * 
	 * @param degree
	 */
	private void applySteering(float degree)
	{
		moveData.steerScale = 1;
		// Holds because applyTilt calls this only when the tilt exceeds startRotateDegree.
		DebugChecks.checkTrue(degree >= startRotateDegree);
		// Example: tilt 20°, maxRotateDegree 40 and rotateMultiplier 1 give 20 / 40 * 2 = 1.0.
		moveData.steerScale = degree / maxRotateDegree * (rotateMultiplier + 1);
	}

	/**
	 * 检查是否超过启动角度
	 * 
	 * @param tiltDegrees
	 * @return
	 */
	private boolean exceedsStartAngle(float tiltDegrees)
	{
		return tiltDegrees > startRotateDegree;
	}

	/**
	 * 重置旋转
	 */
	private void resetSteering()
	{
		// Scale 1 is the neutral value that onDestroy also sets.
		moveData.steerDirection = 0;
		moveData.steerScale = 1;
	}

	private float readTiltDegrees(SensorEvent sensorEvent)
	{
		// Only the sign of values[2] is used, so the divisor is 10 or -10.
		float z = sensorEvent.values[2] >= 0 ? 10 : -10;
		float x = sensorEvent.values[1] / z;
		// asin needs a value inside -1..1. Example: values[1] 5 with a positive values[2] gives
		// 0.5, which is 30°.
		if (x >= 1f)
		{
			x = 0.999f;
		}
		else if (x <= -1f)
		{
			x = -0.999f;
		}
		float angle = (float) Math.asin(x);
		return (float) Math.toDegrees(angle);

	}

	private void applyTilt(float tiltDegrees)
	{
		// 取绝对值
		tiltAngle = Math.abs(tiltDegrees);
		// A tilt exactly at startRotateDegree counts as level and resets steering.
		if (exceedsStartAngle(tiltAngle))
		{
			// degrees > startRotateDegree 进入此判断
			applySteering(tiltAngle);
			applyDirection(tiltDegrees);
		}
		else
		{
			resetSteering();
		}
	}

	private void configureRotation(int mode, float rotateMulti, float start, float max)
	{
		controller.mode = mode;
		rotateMultiplier = rotateMulti;
		startRotateDegree = start;
		maxRotateDegree = max;
		DebugLog.log("control", "added rotate mulit: " + rotateMultiplier);
		DebugLog.log("control", "start rotate degree: " + startRotateDegree);
		DebugLog.log("control", "max rotate degree: " + maxRotateDegree);
	}

	private boolean isTouchLeft(MotionEvent evt)
	{
		// Integer halving: on a 1080-wide screen, x below 540 counts as left.
		return (evt.getX() < (screenWidth / 2));
	}

	private void unregisterSensor()
	{
		if (sensorRefCount > 0)
		{
			sensorRefCount--;
			// The listener is removed for the accelerometer and then for all sensors.
			sensorManager.unregisterListener(this, accelerometer);
			sensorManager.unregisterListener(this);
			DebugLog.log("sensor", "removeSensor: " + sensorRefCount);
		}

	}

}
