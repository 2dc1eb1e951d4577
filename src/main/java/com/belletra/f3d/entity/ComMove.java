package com.belletra.f3d.entity;

import com.threed.jpct.SimpleVector;
import com.belletra.f3d.debug.DebugChecks;

public final class ComMove extends Component {
	public float scale = 1.0f;

	public float steerScale = 1.0f;

	public float acceleration;

	public float steerStep;

	public float baseMaxSpeed;

	public float baseAcceleration;

	private boolean active = true;

	public int steerDirection = 0;

	public float speed;

	private float extraSpeed;

	public float maxSpeed;

	private ComModel model;

	public float turnRate;

	private SimpleVector tempVector = new SimpleVector();

	private SimpleVector offsetVector = new SimpleVector();

	private SimpleVector resetVector = new SimpleVector();

	// 加速
	public void accelerate(long delta) {
		// delta is in milliseconds. Acceleration 20 over 50 ms adds 1.0 to speed, capped at
		// maxSpeed.
		float newSpeed = speed + acceleration * delta * 0.001f;
		if (newSpeed > maxSpeed) {
			speed = maxSpeed;
		} else {
			speed = newSpeed;
		}
	}

	// 减速
	public void decelerate(long delta) {
		this.model.getDirection(tempVector);
		// Same scaling as getNextPosition, but negative. Speed 10 over 100 ms gives -1.0.
		float factor = -speed * delta * 0.001f;
		tempVector.scalarMul(factor);
		this.model.translate(tempVector);
	}

	public boolean isActive() {
		return active;
	}

	// 取得下一个位置
	public SimpleVector getNextPosition(long delta) {
		this.model.getDirection(tempVector);
		float factor = (speed + extraSpeed) * delta * 0.001f;
		tempVector.scalarMul(factor);
		this.model.translate(tempVector);
		// This returns the shared temp vector, which the next call overwrites.
		return tempVector;
	}

	// 移动到下一个位置
	public void moveBy(SimpleVector nextPos, long delta) {
		nextPos.normalize(tempVector);
		float percent = (speed + extraSpeed) * delta * 0.001f;
		tempVector.scalarMul(percent);
		this.model.translate(tempVector);
	}

	public void translate(SimpleVector transform) {
		this.model.translate(transform);
	}

	public float getMaxSpeed() {
		return maxSpeed;
	}

	@Override
	public final ComponentType getType() {
		return ComponentType.MOVE;
	}

	public void setMotion(float acceleration, float maxSpeed, float turnRate) {
		// The acceleration and top speed are also kept as their base values, which onReset
		// restores.
		setAcceleration(acceleration);
		setMaxSpeed(maxSpeed);

		baseMaxSpeed = maxSpeed;
		baseAcceleration = acceleration;
		this.turnRate = turnRate;
	}

	@Override
	public void onReset() {
		// speed restarts at 0 and steerScale at 1. steerDirection, scale and turnRate are kept.
		this.speed = 0;
		this.steerScale = 1.0f;
		this.active = true;
		this.maxSpeed = baseMaxSpeed;
		this.acceleration = baseAcceleration;
		resetVector.set(0, 0, 0);
	}

	public void updatePosition(SimpleVector loc, long delta) {
		DebugChecks.checkNotNull(loc);
		DebugChecks.checkNotNull(model);

		SimpleVector v = tempVector;
		v.set(loc);
		// 让向量带上模型的方向
		v.sub(model.getWorldPosition());
		// 设置模型的当前位置
		model.setOrientation(v, model.getUpAxis(offsetVector));

		// Accelerating before moving means this step already uses the raised speed.
		accelerate(delta);
		moveBy(v, delta);
	}

	public void setAcceleration(float s) {
		acceleration = s;
	}

	public void setMaxSpeed(float m) {
		maxSpeed = m;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public void setSpeed(float distance) {
		this.speed = distance;
	}

	@Override
	protected void attach(Entity e) {
		super.attach(e);
		// A ComModel must already be on the entity, so add it before ComMove.
		this.model = (ComModel) getComponent(ComponentType.MODEL3D);
		if (this.model == null) {
			throw new RuntimeException(
					"Need to add a component of ComModel to this entity to enable ComMove!"
							+ "Entity: " + getEntity().getName());
		}
	}
}
