/*
 * Moves the car entity each frame. update accelerates, turns the model by steerAngle, takes a
 * velocity from the model's heading blended with the previous step's velocity, and lets jPCT's
 * ellipsoid collision check correct it before the move. A wall hit bends the velocity along the
 * wall normal, cuts speed, turns the car away from the wall and raises the next blend factor.
 * Steering input comes from the steerDirection, turnRate and steerScale fields of the shared
 * ComMove, which SensorSteering and handleMessage write. onDestroy clears all per-race state.
 */
package com.fenlatra.car.race;

import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;
import com.belletra.f3d.debug.Logger;
import com.belletra.f3d.entity.Component.ComponentType;
import com.belletra.f3d.entity.ComMove;
import com.belletra.f3d.entity.ComModel;
import com.belletra.f3d.entity.Entity;
import com.belletra.f3d.module.Module;
import com.fenlatra.car.config.ConfigLoader;

/**
 * 汽车的运动管理类
 */
public class CarPhysics extends Module
{
	/**
	 * Called just before and just after each collision check, so a listener can bracket the jPCT
	 * collision pass.
	 */
	public interface PhysicsListener
	{
		public void onStepEnd();

		public void onStepBegin();
	}

	private PhysicsListener listener;
	/**
	 * 移动控制
	 */
	private ComMove moveData;
	/**
	 * 3D 模型
	 */
	private ComModel model;
	/**
	 * 碰撞器
	 */
	private CollisionComponent collision;
	/**
	 * The car model's Object3D, which runs the collision check and whose collision listeners are
	 * switched around it.
	 */
	private Object3D collisionSolver;

	/**
	 * turnRate with a sign taken from steerDirection for the current frame; 0 while the car is not
	 * steering.
	 */
	private float steerRate = 0;
	/**
	 * 旋转角度
	 */
	private float steerAngle = 0;
	/**
	 * Velocity of the previous step, blended into the next one; null until the first update after
	 * a reset.
	 */
	private SimpleVector targetDir;
	private SimpleVector velocity = new SimpleVector();
	/**
	 * A one-shot blend factor: a wall hit sets it to 0.4, and it replaces moveDamping for the next
	 * step only.
	 */
	private float slideFactor = 0;
	/**
	 * Angle in degrees between the reversed heading and the wall normal, recorded when contact
	 * began; 0 means no contact is being tracked.
	 */
	private float collisionAngle = 0;

	/**
	 * Set by recordStartTime; it stays nonzero only until steering first runs 3000 ms or more
	 * after the start, and while it is set the ±50° clamp applies.
	 */
	private long startTime = 0;
	private SimpleVector collisionNormal = new SimpleVector();

	public CarPhysics(Entity parent)
	{
		super(parent.getGameContext());

		moveData = (ComMove) parent.getComponent(ComponentType.MOVE);
		model = (ComModel) parent.getComponent(ComponentType.MODEL3D);
		collision = (CollisionComponent) parent.getComponent(ComponentType.COLLISION);

		collisionSolver = model.getModel3D();
	}

	@Override
	public void onDestroy()
	{
		// Resets every per-race value, so the next race starts straight, at rest and with no
		// contact state.
		Logger.info("move stop");
		collision.turnLeft = false;
		steerAngle = 0;
		targetDir = null;
		collision.normal.set(0, 0, 0);
		collisionNormal.set(0, 0, 0);
		steerRate = 0;
		velocity.set(0, 0, 0);
		collisionAngle = 0;
		slideFactor = 0;
		startTime = 0;

		model.onReset();
		moveData.onReset();
	}

	public void setListener(PhysicsListener listener)
	{
		this.listener = listener;
	}

	public void recordStartTime()
	{
		startTime = System.currentTimeMillis();
	}

	public void update(long elapsedTime)
	{
		// Nothing moves while inactive; message 38700 toggles this.
		if (moveData.isActive())
		{
			// 移动的距离
			moveData.accelerate(elapsedTime);
			updateSteering(elapsedTime);
			model.clearRotation();
			model.rotateZ(steerAngle);
			model.position.z = steerAngle;
			updateTargetDirection(elapsedTime);

			// Collision listeners are on only around resolveCollision, which must stay between these calls.
			collisionSolver.enableCollisionListeners();
			resolveCollision(elapsedTime);
			collisionSolver.disableCollisionListeners();

			moveData.translate(velocity);
			// Keeps this step's velocity so that the next updateTargetDirection blends with it.
			targetDir = velocity;
		}
	}

	/**
	 * 更新方向
	 * 
	 * @param elapsedTime
	 */
	private void updateTargetDirection(long elapsedTime)
	{
		// On the first step the previous velocity is seeded from the current heading, so the blend
		// changes nothing.
		if (targetDir == null)
		{
			targetDir = model.getDirection();
			targetDir.scalarMul(moveData.speed * elapsedTime * 0.001f);
		}

		// 根据移动的位移，计算车子的移动位移
		velocity = model.getDirection();
		velocity.scalarMul(moveData.speed * elapsedTime * 0.001f);

		float damping = ConfigLoader.moveDamping;

		// slideFactor 为碰撞的时候，车辆方向的矫正距离
		if (slideFactor != 0)
		{
			damping = slideFactor;
			slideFactor = 0;
		}

		// 如果距离不小于0
		if (moveData.speed >= 0)
		{
			// 相当于一个渐变的效果
			velocity.scalarMul(1 - damping);
			// Example: damping 0.4 keeps 60% of the new heading and 40% of the last step's
			// velocity. With negative speed no blending happens.
			targetDir.scalarMul(damping);
			velocity.add(targetDir);
		}
	}

	private void updateSteering(long elapsedTime)
	{
		if (moveData.steerDirection != 0)
		{
			updateSteerRate(elapsedTime);
		}
		else
		{
			steerRate = 0;
		}
	}

	/**
	 * 碰撞检测
	 * 
	 * @param elapsedTime
	 */
	private void resolveCollision(long elapsedTime)
	{
		// A contact flagged on the previous step is resolved before the new check.
		if (collision.colliding)
		{
			collision.resolve();
		}

		if (listener != null)
		{
			listener.onStepBegin();
		}

		// 传入速度 进行碰撞检测
		SimpleVector collidedVelocity = collisionSolver.checkForCollisionEllipsoid(velocity, collision.bounds, 2);

		if (listener != null)
		{
			listener.onStepEnd();
		}

		// An unchanged vector means no hit, which ends the tracking of the contact angle.
		if (collidedVelocity.equals(velocity))
		{
			collisionAngle = 0;
		}
		else
		{
			collision.colliding = true;

			// A hit with no wall, side or head-on flag counts as free movement.
			if (!collision.wallContact && !collision.sideScrape && !collision.headOn)
			{
				collision.freeMove = true;
			}

			applyCollision(collidedVelocity, elapsedTime);
		}
	}

	private void applyCollision(SimpleVector collidedVelocity, long elapsedTime)
	{
		// 修正车身高度
		collidedVelocity.z = velocity.z;

		// If neither flag is set, velocity stays as computed.
		if (!collision.wallContact && collision.freeMove)
		{
			// 没有墙的接触式 自由移动
			velocity.set(collidedVelocity);
		}
		else if (collision.wallContact)
		{
			// 有墙的话 车辆碰到了墙边
			collisionNormal.set(collision.normal);
			// The speed is read before velocity is replaced, because it is restored below.
			float ls = velocity.length();
			velocity = velocity.normalize();
			// The z component is zeroed.
			collisionNormal.z = 0;
			collisionNormal = collisionNormal.normalize();
			SimpleVector vInv = SimpleVector.create(velocity);
			vInv.scalarMul(-1);

			// The sign of the z component here chooses which way adjustSteerAngle turns.
			if (vInv.calcCross(collisionNormal).z > 0)
			{
				collision.turnLeft = true;
			}
			else
			{
				collision.turnLeft = false;
			}

			// 将弧度转为角度
			float cfDegrees = (float) Math.toDegrees(vInv.calcAngle(collisionNormal));

			// Example: cfDegrees 40 turns the car by 70 - 40 = 30°, about 0.52 rad.
			if (cfDegrees < 70.0f)
			{
				// 意思是碰撞角度小于70度的话 就要调整车辆的角度
				if (collisionAngle == 0)
				{
					collisionAngle = cfDegrees;
				}

				// The turn applies only while the angle is no larger than the one recorded when
				// contact began; a larger angle replaces the record instead.
				if (collisionAngle >= cfDegrees)
				{
					adjustSteerAngle(cfDegrees);
				}
				else
				{
					collisionAngle = cfDegrees;
				}
			}

			// Adding the unit normal to the unit heading tilts the motion toward the normal; if
			// the two are perpendicular, the result lies 45° between them.
			velocity.add(collisionNormal);
			velocity = velocity.normalize();
			// Example: maxSpeed 800 leaves the speed at ls * 0.8 along the new direction.
			velocity.scalarMul(ls * 800 * 0.8f / moveData.maxSpeed);
			// 修正车身方向
			slideFactor = 0.4f;

			// 碰撞掉速度
			moveData.speed -= moveData.speed * 0.1f * elapsedTime * 0.01;
			// 避免负数
			if (moveData.speed < 0)
			{
				// Speed loses 0.1% per millisecond, so a 20 ms step removes 2%; it only drops
				// below zero on steps longer than 1000 ms.
				Logger.info("error collision speed: " + moveData.speed);
				moveData.speed = 0;
			}
		}
	}

	/**
	 * 碰撞角度修调整
	 * 
	 * @param cfDegrees
	 */
	private void adjustSteerAngle(float cfDegrees)
	{
		// turnLeft, set from the cross product in applyCollision, picks the sign.
		if (collision.turnLeft)
		{
			steerAngle -= Math.toRadians(70 - cfDegrees);

		}
		else
		{
			steerAngle += Math.toRadians(70 - cfDegrees);
		}
	}

	/**
	 * 开始转向 更新角度
	 * 
	 * @param elapsedTime
	 */
	private void updateSteerRate(long elapsedTime)
	{
		// steerDirection 1 gives +turnRate. The step is written to moveData.steerStep as well as
		// added to steerAngle.
		steerRate = ((moveData.steerDirection == 2) ? -1 : 1) * moveData.turnRate;
		// Example: elapsedTime 20, steerRate 2 and steerScale 1 give 0.04 added to steerAngle.
		// steerDirection 2 makes the rate negative.
		moveData.steerStep = 0.001f * elapsedTime * steerRate * moveData.steerScale;
		steerAngle += moveData.steerStep;

		// The clamp is checked only while steering; once 3000 ms have passed, startTime drops to 0
		// and steerAngle is no longer limited.
		if (startTime != 0)
		{
			if (System.currentTimeMillis() - startTime < 3000)
			{
				if (steerAngle >= Math.toRadians(50))
				{
					steerAngle = (float) Math.toRadians(50);
				}

				if (steerAngle <= Math.toRadians(-50))
				{
					steerAngle = (float) Math.toRadians(-50);
				}
			}
			else
			{
				startTime = 0;
			}
		}
	}

	/**
	 * 38800 sets steerDirection 2 (right), 38801 sets 1 (left), 38802 clears it, and 38700 toggles
	 * movement.
	 */
	public void handleMessage(int msg, Object[] data)
	{
		switch (msg)
		{
		// 切换活动状态
		case 38700:
			// 更改活动状态
			moveData.setActive(!moveData.isActive());
			break;

		case 38800:
			moveData.steerDirection = 2;
			break;

		case 38801:
			moveData.steerDirection = 1;
			break;

		case 38802:
			moveData.steerDirection = 0;
			break;
		}
	}
}
