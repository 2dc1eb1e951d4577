/*
 * Base for the camera's input modes: onTouch turns touch events into the latest horizontal and
 * vertical drag deltas, and each subclass's update reads them, moves the camera or an object, then
 * clears them with resetDelta. Deltas are recorded only between a DOWN and an UP, and a
 * multi-touch event also ends the drag.
 */
package com.belletra.f3d.camera;

import com.threed.jpct.Matrix;
import com.belletra.f3d.debug.Logger;
import com.belletra.f3d.hud.TouchTracker;
import com.belletra.f3d.platform.PlatformInfo;

/**
 * 视角控制器
 * 
 */
public abstract class CameraControl
{
    /**
     * Sentinel for lowerLimit and upperLimit meaning that side is not clamped.
     */
    public static float UNLIMITED = -1.0f;

    protected float deltaX;
    protected float deltaY;
    protected float speed = 1.0f;
    protected float lowerLimit;
    protected float upperLimit;

    private CameraController owner;
    protected Matrix orientation;
    protected boolean touching;
    protected com.threed.jpct.Camera camera;

    public CameraControl(CameraController owner)
    {
        this.owner = owner;
        camera = owner.getCamera();
        orientation = camera.getBack();

    }

    protected final CameraController getOwner()
    {
        return owner;
    }

    protected final void resetDelta()
    {
        deltaX = 0.0f;
        deltaY = 0.0f;
    }

    boolean onTouch(TouchTracker touch)
    {
        switch (touch.getAction())
        {
            case DOWN:
                Logger.info("ViewModel: onTouch down");
                touching = true;
                break;

            case MOVE:
                if (touching)
                {
                    // Each MOVE replaces, rather than adds to, any delta that update has not
                    // consumed yet.
                    this.deltaX = touch.getDeltaX();
                    this.deltaY = touch.getDeltaY();
                }
                break;

            case UP:
                Logger.info("ViewModel: onTouch up");
                touching = false;
                break;

            // After this case touching stays false until the next DOWN, so moves of the remaining
            // fingers give no delta.
            case MULIT_TOUCH:
                Logger.info("ViewModel: mulit touch");
                // disable move operation in mulit touch.
                touching = false;
                break;

            default:
                break;
        }

        // Every event is reported as handled, whatever its action.
        return true;
    }

    abstract void update(long duration);

    public final PlatformInfo getPlatformInfo()
    {
        return PlatformInfo.getInstance();
    }

}
