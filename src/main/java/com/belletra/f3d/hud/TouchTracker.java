/*
 * Turns each MotionEvent into an action and, for moves, the movement since the previous event,
 * keeping the last position between events. Only MOVE changes the deltas. DOWN and reset zero
 * them, while UP and a second finger leave the last move's deltas in place.
 */
package com.belletra.f3d.hud;

import android.view.MotionEvent;

/**
 * 触摸数据: the state of the current touch, updated from each MotionEvent before the scene sees
 * it. DefaultGame3D resets it after an UP or a second finger.
 */
public final class TouchTracker {

    public static enum Action {
        /**
         * MULIT_TOUCH is set by a second finger going down and stays until the next handled action
         * or reset.
         */
        NONE, DOWN, MOVE, UP, MULIT_TOUCH
    }

    private Action action = Action.NONE;
    private float lastX;
    private float lastY;
    private float deltaX;
    private float deltaY;

    public void handleEvent(MotionEvent event) {
        // Other masked actions, such as a second finger going up, leave every field unchanged.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                action = Action.DOWN;
                lastX = event.getX();
                lastY = event.getY();
                deltaX = 0;
                deltaY = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                action = Action.MOVE;
                // Movement since the previous event of this touch, in pixels.
                deltaX = event.getX() - lastX;
                deltaY = event.getY() - lastY;
                // For example, DOWN at (100, 200) then MOVE to (110, 195) gives deltas (10, -5),
                // and the next move is measured from (110, 195).
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                action = Action.MULIT_TOUCH;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                action = Action.UP;
                break;
            default:
                break;
        }
    }

    public Action getAction() {
        return action;
    }

    public float getDeltaX() {
        return deltaX;
    }

    public float getDeltaY() {
        return deltaY;
    }

    public boolean isUp() {
        return action == Action.UP;
    }

    public boolean isMultiTouch() {
        return action == Action.MULIT_TOUCH;
    }

    /**
     * True for the event that puts a finger down: each touch is held once.
     */
    public boolean isTouchHeld() {
        return action == Action.DOWN;
    }

    public void reset() {
        action = Action.NONE;
        deltaX = 0;
        deltaY = 0;
    }
}
