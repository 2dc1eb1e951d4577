/*
 * Stand-in for the outside 3D engine's memory virtualizer (com.b.a.bg): loaded objects are attached
 * to it; it holds the context it was set up with until freed.
 */
package com.b.a;

import android.content.Context;

public class bg {
	private Context context;

	public void a(Context context) {
		this.context = context;
	}

	/** Frees what it holds. */
	public void a() {
		context = null;
	}
}
