/*
 * Stand-in for the outside skeletal-animation library's reader (b.a.a.c): reads a placeholder
 * "bones" file in the model format com.b.a.ai documents; each object becomes an animated object.
 */
package b.a.a;

import com.b.a.ai;
import com.b.a.an;

import java.io.IOException;
import java.io.InputStream;

public class c {
	public static b_2 a(InputStream in) throws IOException, ClassNotFoundException {
		an[] models = ai.a(in, null, 1f);
		a_2[] animated = new a_2[models.length];
		for (int i = 0; i < models.length; i++) {
			animated[i] = new a_2(models[i]);
		}
		return new b_2(animated);
	}
}
