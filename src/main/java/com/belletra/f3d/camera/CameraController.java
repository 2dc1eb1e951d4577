/*
 * Owns the jPCT camera and routes touch input and per-frame updates to one of four controls picked
 * by setMode, or to none. onTouch first tracks the two-finger pinch distance and then hands the
 * touch to the active control; update applies any pending zoom before the active control's update,
 * and disable turns both into no-ops. The camera starts at the default eye looking at the target,
 * and clear returns the camera, every control and all zoom state to that start with mode NONE.
 */
package com.belletra.f3d.camera;

import android.util.Log;
import android.view.MotionEvent;

import com.threed.jpct.Camera;
import com.threed.jpct.SimpleVector;
import com.belletra.f3d.debug.Logger;
import com.belletra.f3d.hud.GeometryUtil;
import com.belletra.f3d.hud.TouchTracker;
import com.belletra.f3d.platform.PlatformInfo;

import junit.framework.Assert;

/**
 * 视角控制器
 * 
 */
public class CameraController
{
    public enum Mode
    {
        /**
         * 不从输入接受信号
         */
        NONE,
        /**
         * 移动
         */
        MOVE,
        /**
         * 旋转
         */
        ROTATE,
        /**
         * 作用到物体的旋转
         */
        ROTATE_OBJ, FOLLOW
    }

    /**
     * Scales the raw pinch change before it is added to zoomValue.
     */
    private float zoomScale = 1.0f;
    /**
     * Running camera shift from zooming, kept between -minZoom and maxZoom.
     */
    private float zoomValue = 0.0f;

    private Camera camera;
    private boolean enabled = true;

    private CameraControl activeControl;

    public MoveControl moveControl;
    private float zoomDelta;
    /**
     * Finger spacing at the previous pinch sample, in the touch event's pixels.
     */
    private float lastDistance = 0.0f;
    /**
     * Set when a pinch starts and cleared only by clear(), through resetValues.
     */
    private boolean multiTouch;
    private float maxZoom;
    private float minZoom;
    private final SimpleVector initialEye;
    private final SimpleVector targetPosition;
    private Mode mode;

    public RotateControl rotateControl;
    public FollowControl followControl;
    public RotateObjControl rotateObjControl;

    /**
     * All three arguments are required. The camera is reset before the controls are built, because
     * each control captures camera.getBack() in its constructor.
     */
    public CameraController(Camera camera, SimpleVector defaultEye, SimpleVector target)
    {
        Assert.assertNotNull(camera);
        Assert.assertNotNull(defaultEye);
        Assert.assertNotNull(target);
        this.camera = camera;
        this.initialEye = defaultEye;
        this.targetPosition = target;
        this.camera.setFOV(1.025f);

        resetCamera();

        moveControl = new MoveControl(this);
        rotateControl = new RotateControl(this);
        rotateObjControl = new RotateObjControl(this);
        followControl = new FollowControl(this);

    }

    public static void resetRotation(Camera camera)
    {
        // Rolls the camera half a turn about its view axis, the same roll resetCamera applies
        // after lookAt; RotateControl calls this after its own lookAt.
        camera.roll((float) Math.PI);
    }

    public void clear()
    {
        Logger.info("clear camera controller");
        // The camera goes back to its start before the controls drop their stored offsets and
        // angles, so the zeroed values match the camera again.
        resetCamera();
        resetMoveControl();
        resetRotate();
        resetRotateObj();

        resetValues();

        activeControl = null;
        mode = Mode.NONE;

    }

    public void resetRotateObj()
    {
        rotateObjControl.reset();
    }

    public void resetRotate()
    {
        rotateControl.reset();
    }

    public void disable()
    {
        this.enabled = false;
    }

    public void enable()
    {
        this.enabled = true;
    }

    public Camera getCamera()
    {
        return this.camera;
    }

    public SimpleVector getTarget()
    {
        return SimpleVector.create(targetPosition);
    }

    public PlatformInfo getPlatformInfo()
    {
        return PlatformInfo.getInstance();
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public boolean onTouch(MotionEvent e, TouchTracker touch)
    {
        boolean result = false;
        if (enabled)
        {

            // On a multi-touch event the current spacing becomes the baseline, so the updateZoom
            // call just below gives a zero change for this same event.
            if (touch.isMultiTouch())
            {
                Logger.info("setup zoom");
                recordStartDistance(e);
            }
            // Two pointers are needed because distance reads pointers 0 and 1.
            if (multiTouch && e.getPointerCount() > 1)
            {
                updateZoom(e);
            }
            // result stays false when the controller is disabled or no control is active.
            if (activeControl != null)
                result = activeControl.onTouch(touch);
        }

        return result;

    }

    public void resetCamera()
    {
        camera.setPosition(this.initialEye);
        camera.lookAt(this.targetPosition);

        camera.roll((float) Math.PI);
    }

    public void setMode(Mode value)
    {
        mode = value;
        // NONE maps to null, which makes onTouch return false and update skip the control step.
        this.activeControl = controlFor(mode);
    }

    public void update(long time)
    {
        if (enabled)
        {
            // Zoom is applied before the active control moves the camera.
            if (multiTouch)
                applyZoom();
            if (activeControl != null)
                activeControl.update(time);
        }
    }

    private float distance(MotionEvent e)
    {
        return GeometryUtil.distance(e.getX(0), e.getY(0), e.getX(1), e.getY(1));
    }

    private void resetMoveControl()
    {
        moveControl.reset();
    }

    private void resetValues()
    {
        zoomValue = 0.0f;
        zoomDelta = 0.0f;
        lastDistance = 0.0f;
        multiTouch = false;
        zoomScale = 1.0f;
        maxZoom = 0.0f;
        minZoom = 0.0f;
    }

    private void updateZoom(MotionEvent e)
    {

        float distance = distance(e);

        Log.d("gx", "distance is " + distance);
        // Positive when the fingers spread and negative when they close, e.g. spacing 180 after
        // 150 gives +30.
        zoomDelta = distance - lastDistance;
        lastDistance = distance;

    }

    private CameraControl controlFor(Mode type)
    {
        CameraControl control;
        switch (type)
        {
            case MOVE:
                control = moveControl;
                break;

            case ROTATE:
                control = rotateControl;
                break;

            case ROTATE_OBJ:
                control = rotateObjControl;
                break;

            case FOLLOW:
                control = followControl;
                break;

            case NONE:
                control = null;
                break;

            default:
                // Thrown for any mode without a control mapping.
                throw new RuntimeException("不支持的观察模式：  " + type);
        }

        return control;
    }

    private void applyZoom()
    {
        // With both limits at 0 no zoom range exists, so the pending delta is kept and the camera
        // does not move.
        if (maxZoom == 0 && minZoom == 0)
        {
            Logger.info("zoom limit == 0, return");
            return;
        }
        // Scales by density, e.g. +30 with zoomScale 1 on density 2 becomes +15.
        zoomDelta *= zoomScale / getPlatformInfo().getDensity();
        if (zoomDelta != 0.0f)
        {
            // The old total goes to moveCamera with code 2 before zoomValue changes and the new
            // total with code 1 after, so both calls pass the running total rather than the step.
            camera.moveCamera(2, zoomValue);
            // e.g. maxZoom 100, zoomValue 90 and a delta of +15 give 105, which the check below
            // cuts to 100; the lower bound is the negated minZoom.
            this.zoomValue += zoomDelta;

            // 防止最大最小的缩放
            if (zoomValue > maxZoom)
                zoomValue = maxZoom;
            else if (zoomValue < -minZoom)
                zoomValue = -minZoom;

            camera.moveCamera(1, zoomValue);
            // Cleared so a frame with no new pinch sample leaves the camera still.
            zoomDelta = 0.0f;
        }
    }

    private void recordStartDistance(MotionEvent e)
    {
        this.lastDistance = distance(e);
        this.multiTouch = true;
        Log.d("gx", "old_d is " + lastDistance);
    }

}
