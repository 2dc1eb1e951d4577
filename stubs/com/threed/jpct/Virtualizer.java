/*
 * Stand-in for the outside 3D engine's memory virtualizer: loaded objects are attached
 * to it; it holds the context it was set up with until freed.
 */
package com.threed.jpct;

import android.content.Context;

public class Virtualizer {
	private Context context;

	public void setContext(Context context) {
		this.context = context;
	}

	/** Frees what it holds. */
	public void freeMemory() {
		context = null;
	}
}
