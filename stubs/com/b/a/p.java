/*
 * Stand-in for the outside 3D engine's frame buffer (com.b.a.p): holds its size and counts what is
 * drawn into it (objects this frame, frames shown); no GL.
 */
package com.b.a;

public class p {
	final int width, height;
	int objectsDrawn;
	int framesShown;
	boolean disposed;

	public p(int width, int height) {
		this.width = width;
		this.height = height;
	}

	/** Frees the buffer. */
	public void a() {
		disposed = true;
	}

	/** Clears the buffer for a new frame. */
	public void b() {
		objectsDrawn = 0;
	}

	/** Shows the frame. */
	public void c() {
		framesShown++;
	}
}
