/*
 * Stand-in for the outside skeletal-animation library's group of animated objects (b.a.a.b_2): the
 * objects read from one file, under one root object.
 */
package b.a.a;

import com.b.a.an;

import java.util.Arrays;
import java.util.Iterator;

public class b_2 implements Iterable<a_2> {
	private final a_2[] objects;
	private final an root = new an(new float[0], 0);

	public b_2(a_2[] objects) {
		this.objects = objects;
	}

	public a_2 a(int index) {
		return objects[index];
	}

	/** The root object the group's objects hang under. */
	public an a() {
		return root;
	}

	@Override
	public Iterator<a_2> iterator() {
		return Arrays.asList(objects).iterator();
	}
}
