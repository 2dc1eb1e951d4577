/*
 * GameRenderer calls onFrame on each running frame, onSizeChanged on every surface size after the
 * first, and pause and resume along with its own.
 */
package com.belletra.f3d.components;

/**
 * Receives the renderer's frame and lifecycle calls.
 */
public interface InputReceiver {
    /**
     * One frame of game logic; elapsedTime is the milliseconds since the previous frame.
     */
    public void onFrame(long elapsedTime);

    public void onSizeChanged(int width, int height);

    public void pause();

    public void resume();

    public void onRelease();
}
