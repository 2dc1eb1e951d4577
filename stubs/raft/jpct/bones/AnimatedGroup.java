/*
 * Stand-in for the outside skeletal-animation library's group of animated objects: the
 * objects read from one file, under one root object.
 */
package raft.jpct.bones;

import com.threed.jpct.Object3D;

import java.util.Arrays;
import java.util.Iterator;

public class AnimatedGroup implements Iterable<Animated3D> {
	private final Animated3D[] objects;
	private final Object3D root = new Object3D(new float[0], 0);

	public AnimatedGroup(Animated3D[] objects) {
		this.objects = objects;
	}

	public Animated3D get(int index) {
		return objects[index];
	}

	/** The root object the group's objects hang under. */
	public Object3D getRoot() {
		// The group's objects are never added as children of this root, so moving it moves none of
		// them, unlike Bones, where every object in the group hangs under it.
		return root;
	}

	@Override
	public Iterator<Animated3D> iterator() {
		return Arrays.asList(objects).iterator();
	}
}
