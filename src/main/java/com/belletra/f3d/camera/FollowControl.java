package com.belletra.f3d.camera;

import b.a.a.l;

import com.a.a.a.j;
import com.b.a.al;
import com.b.a.an;
import com.b.a.az;
import com.belletra.f3d.debug.Debug2;
import com.belletra.f3d.entity.ComModel;
import com.belletra.f3d.hud.TouchTracker;

public class FollowControl extends CameraControl
{

    private al baseOrientation;
    private float verticalOffset;
    private float horizontalOffset;
    private ComModel model;
    private an bounds;
    private az targetVector = new az();
    private az offsetVector = new az();
    private float lastHeight;
    private float tiltAngle;
    private float distance;
    private l startInterpolator = new l();
    private l endInterpolator = new l();

    public FollowControl(CameraController owner)
    {
        super(owner);
        Debug2.checkNotNull(camera);
    }

    /**
     * Call this before update runs, because model and bounds are null until then. pitch is in
     * degrees and its tangent is passed on; 30 gives about 0.577. The camera's current orientation
     * becomes the first starting point for rotation blending.
     */
    public void setup(ComModel model, float pitch, float hOffset, float vOffset, float distance)
    {
        this.model = model;
        bounds = model.getModel3D();
        horizontalOffset = hOffset;
        verticalOffset = vOffset;
        this.distance = distance;
        baseOrientation = new al();
        baseOrientation.d(camera.e());

        camera.a(0.0f, 58.0f);

        float y = (float) Math.tan(Math.toRadians(pitch));
        camera.a(y);

    }

    /**
     * Touch input is ignored; this mode only follows the model.
     */
    @Override
    boolean onTouch(TouchTracker touch)
    {
        return true;
    }

    @Override
    void update(long duration)
    {
        updatePosition(duration);
        updateRotation(duration);

    }

    private az computeRotation(long duration)
    {
        // offsetVector is reused every frame, so callers must not keep the returned vector.
        az v = offsetVector;
        v.set(0, 0, 1);
        // A zero tilt counts as unset and starts from the model's value.
        if (tiltAngle == 0)
            tiltAngle = model.position.c;
        // duration is divided by 250 with bounds 0 and 1, so 50 ms gives 0.2 and 250 ms or more
        // gives 1.
        float t = j.a(duration / 250f, 0, 1);
        tiltAngle = com.a.a.a.a_2.a.a(tiltAngle, model.position.c, t);
        v.a(-tiltAngle);

        v.b(computeOffsetX());
        return v;
    }

    private float computeOffsetX()
    {
        return (-model.length / 2 + horizontalOffset);
    }

    private float computeOffsetY()
    {
        return model.height / 2 + verticalOffset;
    }

    private float getDistance()
    {
        return distance;
    }

    private void applyRotation()
    {
        az p = bounds.I();
        az dir = bounds.c(targetVector);
        dir.b(getDistance());
        p.j(dir);
        camera.b(p);
        camera.g((float) Math.PI);
    }

    private void updatePosition(long duration)
    {
        az p = bounds.d(targetVector);
        p.j(computeRotation(duration));
        p.c += computeOffsetY();
        // Zero height counts as no previous frame, so the first frame starts from the computed
        // height. Height uses a 50 ms divisor, quicker than tilt and orientation at 250 ms.
        if (lastHeight == 0)
            lastHeight = p.c;
        float t = j.a(duration / 50f, 0, 1);
        p.c = com.a.a.a.a_2.a.a(lastHeight, p.c, t);
        lastHeight = p.c;
        camera.c(p);
    }

    /**
     * The orientation after applyRotation and the one saved last frame are both fed to the
     * interpolators with weight duration/250. The result is written back to the camera and saved
     * as the next frame's starting point.
     */
    private void updateRotation(long duration)
    {

        applyRotation();

        al to = camera.e();
        al from = baseOrientation;
        startInterpolator.a(from);
        endInterpolator.a(to);

        float t = j.a(duration / 250f, 0, 1);
        startInterpolator.a(startInterpolator, endInterpolator, t);
        startInterpolator.b(camera.e());

        baseOrientation.d(camera.e());
    }
}
