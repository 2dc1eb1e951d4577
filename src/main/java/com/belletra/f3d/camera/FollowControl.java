/*
 * Makes the camera trail the model given to setup. Each update first places the camera at the
 * model's center, shifted by the model's size and the given offsets, with the height eased toward
 * its new value, then aims it at a point along the model's Y axis. The turn is blended from the
 * last frame's orientation, kept in baseOrientation, toward that look-at result, and each blend
 * fraction grows with the frame time, so a long frame catches up faster. Touches are ignored.
 */
package com.belletra.f3d.camera;

import raft.jpct.bones.Quaternion;

import com.a.a.a.Interpolation;
import com.a.a.a.MathHelper;
import com.threed.jpct.Matrix;
import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;
import com.belletra.f3d.debug.DebugChecks;
import com.belletra.f3d.entity.ComModel;
import com.belletra.f3d.hud.TouchTracker;

public class FollowControl extends CameraControl
{

    private Matrix baseOrientation;
    private float verticalOffset;
    private float horizontalOffset;
    private ComModel model;
    private Object3D model3D;
    /**
     * Scratch vector filled in turn by updatePosition and by applyRotation.
     */
    private SimpleVector targetVector = new SimpleVector();
    private SimpleVector offsetVector = new SimpleVector();
    /**
     * Zero means not set yet: the first update takes the height as it is.
     */
    private float lastHeight;
    private float tiltAngle;
    private float distance;
    private Quaternion startInterpolator = new Quaternion();
    private Quaternion endInterpolator = new Quaternion();

    public FollowControl(CameraController owner)
    {
        super(owner);
        DebugChecks.checkNotNull(camera);
    }

    /**
     * Call this before update runs, because model and model3D are null until then. fov is in
     * degrees and its tangent is passed on; 30 gives about 0.577. The camera's current orientation
     * becomes the first starting point for rotation blending.
     */
    public void setup(ComModel model, float fov, float hOffset, float vOffset, float distance)
    {
        this.model = model;
        model3D = model.getModel3D();
        horizontalOffset = hOffset;
        verticalOffset = vOffset;
        this.distance = distance;
        // A separate Matrix, so updateRotation can copy the camera's back matrix into it each
        // frame.
        baseOrientation = new Matrix();
        baseOrientation.setTo(camera.getBack());

        camera.setFOVLimits(0.0f, 58.0f);

        float fovTangent = (float) Math.tan(Math.toRadians(fov));
        camera.setFOV(fovTangent);

    }

    @Override
    boolean onTouch(TouchTracker touch)
    {
        // Touches are swallowed, so the inherited deltas are never set in this mode.
        return true;
    }

    @Override
    void update(long duration)
    {
        updatePosition(duration);
        updateRotation(duration);

    }

    private SimpleVector computeRotation(long duration)
    {
        // offsetVector is reused and returned, so the result is only valid until the next call.
        SimpleVector v = offsetVector;
        v.set(0, 0, 1);
        // Zero is treated as not set, so the first frame starts from the current value with no
        // easing.
        if (tiltAngle == 0)
            tiltAngle = model.position.z;
        // e.g. a 50 ms frame gives t = 0.2, moving tiltAngle a fifth of the way toward
        // model.position.z; 250 ms or more jumps straight to it.
        float t = MathHelper.clamp(duration / 250f, 0, 1);
        tiltAngle = Interpolation.lerp(tiltAngle, model.position.z, t);
        v.rotateZ(-tiltAngle);

        v.scalarMul(computeOffsetX());
        return v;
    }

    private float computeOffsetX()
    {
        // Half the model's length back from its center plus horizontalOffset, e.g. length 4 and
        // offset 1 give -1.
        return (-model.length / 2 + horizontalOffset);
    }

    private float computeOffsetY()
    {
        // e.g. height 2 and verticalOffset 1.5 give 2.5 above the center.
        return model.height / 2 + verticalOffset;
    }

    private float getDistance()
    {
        return distance;
    }

    private void applyRotation()
    {
        SimpleVector p = model3D.getTransformedCenter();
        SimpleVector dir = model3D.getYAxis(targetVector);
        // The look-at point is the model's center plus its Y axis times distance.
        dir.scalarMul(getDistance());
        p.add(dir);
        camera.lookAt(p);
        // A half turn follows lookAt, as the other camera paths add after theirs.
        camera.yaw((float) Math.PI);
    }

    private void updatePosition(long duration)
    {
        SimpleVector p = model3D.getTransformedCenter(targetVector);
        p.add(computeRotation(duration));
        p.z += computeOffsetY();
        if (lastHeight == 0)
            lastHeight = p.z;
        // e.g. a 25 ms frame gives t = 0.5, halfway from lastHeight to the new height; 50 ms or
        // more snaps.
        float t = MathHelper.clamp(duration / 50f, 0, 1);
        p.z = Interpolation.lerp(lastHeight, p.z, t);
        lastHeight = p.z;
        camera.setPosition(p);
    }

    private void updateRotation(long duration)
    {

        applyRotation();

        // After applyRotation the back matrix holds the fresh look-at orientation, which is
        // blended with last frame's below.
        Matrix to = camera.getBack();
        Matrix from = baseOrientation;
        startInterpolator.fromMatrix(from);
        endInterpolator.fromMatrix(to);

        // e.g. a 100 ms frame gives t = 0.4 of the way from the old orientation to the new one.
        float t = MathHelper.clamp(duration / 250f, 0, 1);
        startInterpolator.slerp(startInterpolator, endInterpolator, t);
        startInterpolator.toMatrix(camera.getBack());

        // The blended result becomes the next frame's starting orientation.
        baseOrientation.setTo(camera.getBack());
    }
}
