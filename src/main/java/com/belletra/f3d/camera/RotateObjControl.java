/*
 * Turns a chosen 3D object about its Z axis by the horizontal drag instead of moving the camera,
 * undoing the stored angle before applying the new clamped total.
 */
package com.belletra.f3d.camera;

import com.threed.jpct.Object3D;
import com.belletra.f3d.debug.Logger;

public class RotateObjControl extends CameraControl
{
    private Object3D rotatedObject;
    private float angle;

    public RotateObjControl(CameraController owner)
    {
        super(owner);
    }

    public void reset()
    {
        // With no object set there is nothing to undo and angle is left as it is.
        if (rotatedObject != null)
        {
            rotatedObject.clearRotation();
            rotatedObject = null;
            angle = 0.0f;
        }
    }

    @Override
    void update(long duration)
    {
        // Drags do nothing until an object is set.
        if (deltaX != 0 && rotatedObject != null)
        {
            // 恢复到原点
            rotatedObject.rotateZ(-angle);

            // 由水平距离来计算旋转角度
            angle += deltaX * speed * 0.01f / getPlatformInfo().getDensity();

            // e.g. deltaX 20, speed 1 and density 2 add 0.1 radians before the clamps below.
            Logger.info("rotate obj: update camera 2:" + angle);

            if (upperLimit != UNLIMITED && angle > upperLimit)
                angle = upperLimit;
            if (lowerLimit != UNLIMITED && angle < -lowerLimit)
                angle = -lowerLimit;

            Logger.info("rotate obj: update camera 3: " + angle);
            // 按照最终角度旋转
            rotatedObject.rotateZ(angle);

            resetDelta();
        }
    }

}
