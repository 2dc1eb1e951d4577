/*
 * Orbits the camera about the world Z axis by the horizontal drag, keeping the total turn in angle
 * and re-aiming at the controller's target after each turn, so the camera holds only one net turn
 * from its start.
 */
package com.belletra.f3d.camera;

import com.threed.jpct.SimpleVector;

public class RotateControl extends CameraControl
{
    private float angle;

    public RotateControl(CameraController owner)
    {
        super(owner);
    }

    public void reset()
    {
        resetDelta();
        angle = 0;
        touching = false;
    }

    @Override
    void update(long duration)
    {
        if (deltaX != 0)
        {
            SimpleVector target = getOwner().getTarget();

            // 指定坐标系去掉指定角度，恢复到原点，没有旋转的状态
            applyRotation(-angle, target);

            // 由水平距离来计算旋转角度
            angle += deltaX * speed * 0.01f / getPlatformInfo().getDensity();

            // e.g. deltaX 20, speed 1 and density 2 add 0.1 radians before these clamps to
            // [-lowerLimit, upperLimit].
            if (upperLimit != UNLIMITED && angle > upperLimit)
                angle = upperLimit;
            if (lowerLimit != UNLIMITED && angle < -lowerLimit)
                angle = -lowerLimit;

            // 按照最终角度旋转
            applyRotation(angle, target);

            resetDelta();
        }

    }

    private void applyRotation(float angle, SimpleVector target)
    {
        // A zero angle means nothing to undo or apply, so the camera is left alone.
        if (angle != 0)
        {
            SimpleVector position = camera.getPosition();
            // The position is turned as a vector from the origin, then lookAt and the half-turn
            // roll restore the aim.
            position.rotateZ(angle);

            camera.setPosition(position);

            camera.lookAt(target);

            CameraController.resetRotation(camera);
        }
    }

}
