/*
 * Stand-in for the outside skeletal-animation library's animated object: a model
 * with an animation pose: which animation runs and how far. No skinning is drawn.
 */
package raft.jpct.bones;

import com.threed.jpct.Object3D;

public class Animated3D extends Object3D {
	private int sequence = -1;
	private float index;

	public Animated3D(Object3D source) {
		super(source);
	}

	/** Puts the skin back to its start pose. */
	public void resetSkin() {
		index = 0;
	}

	/** Stops the running animation. */
	public void stopAnimation() {
		sequence = -1;
	}
}
