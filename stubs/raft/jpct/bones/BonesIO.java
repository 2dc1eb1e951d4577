/*
 * Stand-in for the outside skeletal-animation library's reader: reads a placeholder
 * "bones" file in the model format Loader documents; each object becomes an animated object.
 */
package raft.jpct.bones;

import com.threed.jpct.Loader;
import com.threed.jpct.Object3D;

import java.io.IOException;
import java.io.InputStream;

public class BonesIO {
	public static AnimatedGroup loadGroup(InputStream in) throws IOException, ClassNotFoundException {
		Object3D[] models = Loader.loadOBJ(in, null, 1f);
		Animated3D[] animated = new Animated3D[models.length];
		for (int i = 0; i < models.length; i++) {
			animated[i] = new Animated3D(models[i]);
		}
		return new AnimatedGroup(animated);
	}
}
