package com.belletra.f3d.entity;

import com.threed.jpct.SimpleVector;
import com.belletra.f3d.debug.DebugChecks;

public final class ComMove extends Component {
	public float scale = 1.0f;

	public float timeScale = 1.0f;

	public float speed;

	public float originX;

	public float originY;

	public float originZ;

	private boolean active = true;

	public int flags = 0;

	public float distance;

	private float extraDistance;

	public float maxDistance;

	private ComModel model;

	public float heightOffset;

	private SimpleVector tempVector = new SimpleVector();

	private SimpleVector offsetVector = new SimpleVector();

	private SimpleVector resetVector = new SimpleVector();

	// 加速
	public void accelerate(long delta) {
		// delta is in milliseconds. Speed 20 over 50 ms adds 1.0 to distance, capped at
		// maxDistance.
		float distX = distance + speed * delta * 0.001f;
		if (distX > maxDistance) {
			distance = maxDistance;
		} else {
			distance = distX;
		}
	}

	// 减速
	public void decelerate(long delta) {
		this.model.transformPoint(tempVector);
		// Same scaling as getNextPosition, but negative. Distance 10 over 100 ms gives -1.0.
		float factor = -distance * delta * 0.001f;
		tempVector.scalarMul(factor);
		this.model.setOrigin(tempVector);
	}

	public boolean isActive() {
		return active;
	}

	// 取得下一个位置
	public SimpleVector getNextPosition(long delta) {
		this.model.transformPoint(tempVector);
		float factor = (distance + extraDistance) * delta * 0.001f;
		tempVector.scalarMul(factor);
		this.model.setOrigin(tempVector);
		// This returns the shared temp vector, which the next call overwrites.
		return tempVector;
	}

	// 移动到下一个位置
	public void moveBy(SimpleVector nextPos, long delta) {
		nextPos.normalize(tempVector);
		float percent = (distance + extraDistance) * delta * 0.001f;
		tempVector.scalarMul(percent);
		this.model.setOrigin(tempVector);
	}

	public void setTransform(SimpleVector transform) {
		this.model.setOrigin(transform);
	}

	public float getMaxDistance() {
		return maxDistance;
	}

	@Override
	public final ComponentType getType() {
		return ComponentType.MOVE;
	}

	public void setOrigin(float x, float y, float z) {
		// x becomes the speed and is kept as originZ, y the max distance kept as originY, and z
		// the height offset. onReset restores speed and maxDistance from these.
		setSpeed(x);
		setMaxDistance(y);

		originY = y;
		originZ = x;
		heightOffset = z;
	}

	@Override
	public void onReset() {
		// distance restarts at 0 and timeScale at 1. flags, scale and heightOffset are kept.
		this.distance = 0;
		this.timeScale = 1.0f;
		this.active = true;
		this.maxDistance = originY;
		this.speed = originZ;
		resetVector.set(0, 0, 0);
	}

	public void updatePosition(SimpleVector loc, long delta) {
		DebugChecks.checkNotNull(loc);
		DebugChecks.checkNotNull(model);

		SimpleVector v = tempVector;
		v.set(loc);
		// 让向量带上模型的方向
		v.sub(model.getRenderTransform());
		// 设置模型的当前位置
		model.setRange(v, model.getOffsetPoint(offsetVector));

		// Accelerating before moving means this step already uses the raised distance.
		accelerate(delta);
		moveBy(v, delta);
	}

	public void setSpeed(float s) {
		speed = s;
	}

	public void setMaxDistance(float m) {
		maxDistance = m;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public void setDistance(float distance) {
		this.distance = distance;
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
