/*
 * Slides the camera by the horizontal drag, keeping the total shift in moveOffset between
 * -lowerLimit and upperLimit unless a side is UNLIMITED.
 */
package com.belletra.f3d.camera;

import com.belletra.f3d.debug.Logger;

/**
 * 相机位移控制
 * 
 */
public class MoveControl extends CameraControl
{
    private float moveOffset;

    public MoveControl(CameraController owner)
    {
        super(owner);
    }

    public void reset()
    {
        resetDelta();
        moveOffset = 0;
        touching = false;
    }

    @Override
    void update(long duration)
    {
        if (deltaX != 0)
        {
            // The old total is passed with code 5 before moveOffset changes and the new total with
            // code 6 after.
            camera.moveCamera(5, moveOffset);

            // 4作为常量可能不妥
            moveOffset += deltaX * speed * 4f / getPlatformInfo().getDensity();

            Logger.info("ViewModelMove: move 1: " + moveOffset);

            // e.g. deltaX 10, speed 1 and density 2 add 20 before this clamp.
            if (lowerLimit != UNLIMITED && moveOffset < -lowerLimit)
                moveOffset = -lowerLimit;
            else if (upperLimit != UNLIMITED && moveOffset > upperLimit)
                moveOffset = upperLimit;

            Logger.info("ViewModelMove: move 2: " + moveOffset);
            camera.moveCamera(6, moveOffset);
            resetDelta();
        }
    }

}
