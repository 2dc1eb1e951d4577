/*
 * Stand-in for the outside skeletal-animation library's animated object (b.a.a.a_2): a model
 * (com.b.a.an) with an animation pose: which animation runs and how far. No skinning is drawn.
 */
package b.a.a;

import com.b.a.an;

public class a_2 extends an {
	private int sequence = -1;
	private float index;

	public a_2(an source) {
		super(source);
	}

	/** Puts the skin back to its start pose. */
	public void S() {
		index = 0;
	}

	/** Stops the running animation. */
	public void T() {
		sequence = -1;
	}
}
