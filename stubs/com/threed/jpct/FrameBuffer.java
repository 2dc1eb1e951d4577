/*
 * Stand-in for the outside 3D engine's frame buffer: holds its size and counts what is
 * drawn into it (objects this frame, frames shown); no GL.
 */
package com.threed.jpct;

public class FrameBuffer {
	final int width, height;
	int objectsDrawn;
	int framesShown;
	boolean disposed;

	public FrameBuffer(int width, int height) {
		this.width = width;
		this.height = height;
	}

	/** Frees the buffer. */
	public void dispose() {
		disposed = true;
	}

	/** Clears the buffer for a new frame. */
	public void clear() {
		// Draws nothing; jPCT's clear wipes the buffer's pixels, while this only resets the count.
		objectsDrawn = 0;
	}

	/** Shows the frame. */
	public void display() {
		framesShown++;
	}
}
