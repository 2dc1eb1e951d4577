/*
 * Drives CameraController under Robolectric in its move, rotate and follow modes. Each touch goes
 * first to the shared TouchTracker and then to the controller's onTouch, and nothing moves until
 * update applies the elapsed milliseconds; the asserts then read the camera's position.
 */
package com.belletra.f3d.camera;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;

import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;
import com.threed.jpct.Camera;
import com.belletra.f3d.entity.ComModel;
import com.belletra.f3d.hud.TouchTracker;
import com.belletra.f3d.platform.PlatformInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CameraControllerTest {
    private final TouchTracker touch = new TouchTracker();
    private final Camera camera = new Camera();
    private CameraController controller;

    @Before
    public void setUp() {
        // PlatformInfo gets the application before the controller is built; the move test's
        // expected distance assumes density 1.
        PlatformInfo.initialize(RuntimeEnvironment.getApplication());
        // The rotate test's expected points, radius 10 about the origin at height 5, follow from
        // this start and the origin given second.
        controller = new CameraController(camera, new SimpleVector(0, -10, 5), new SimpleVector(0, 0, 0));
    }

    private void drag(int action, float x) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, 0, 0);
        // The tracker sees the event before the controller, so onTouch reads the updated touch
        // state.
        touch.handleEvent(event);
        controller.onTouch(event, touch);
    }

    private static void assertAt(float a, float b, float c, SimpleVector v) {
        assertEquals(a, v.x, 1e-3);
        assertEquals(b, v.y, 1e-3);
        assertEquals(c, v.z, 1e-3);
    }

    @Test
    public void moveSlidesTheCameraByTheDrag() {
        // Both limits are unlimited, so the 40-unit slide is not clipped.
        controller.moveControl.upperLimit = CameraControl.UNLIMITED;
        controller.moveControl.lowerLimit = CameraControl.UNLIMITED;
        controller.setMode(CameraController.Mode.MOVE);
        drag(MotionEvent.ACTION_DOWN, 100);
        drag(MotionEvent.ACTION_MOVE, 110);
        controller.update(16);
        // 10 px at density 1, times 4.
        SimpleVector moved = camera.getPosition();
        moved.sub(new SimpleVector(0, -10, 5));
        // Only the distance is checked, not its direction.
        assertEquals(40, moved.length(), 1e-3);
    }

    @Test
    public void rotateTurnsAboutTheTargetWithinItsLimit() {
        controller.rotateControl.upperLimit = 0.5f;
        controller.setMode(CameraController.Mode.ROTATE);
        drag(MotionEvent.ACTION_DOWN, 0);
        drag(MotionEvent.ACTION_MOVE, 100);
        // The expected point below is about (4.794, -8.776, 5): 10·sin 0.5 and -10·cos 0.5, with
        // the height unchanged.
        controller.update(16);
        // 100 px gives 1 radian, held to 0.5.
        assertAt((float) (10 * Math.sin(0.5)), (float) (-10 * Math.cos(0.5)), 5, camera.getPosition());

        // A second finger ends the drag: later moves do not turn the camera.
        MotionEvent.PointerProperties[] ids = { new MotionEvent.PointerProperties(),
                new MotionEvent.PointerProperties() };
        ids[1].id = 1;
        MotionEvent.PointerCoords[] at = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
        // Pointer index 1 sits in the action's bits from 8 up, as ACTION_POINTER_DOWN expects.
        MotionEvent second = MotionEvent.obtain(0, 0, MotionEvent.ACTION_POINTER_DOWN | (1 << 8), 2, ids, at,
                0, 0, 1, 1, 0, 0, 0, 0);
        touch.handleEvent(second);
        controller.onTouch(second, touch);
        // The tracker is cleared so the next move starts without the earlier drag.
        touch.reset();
        drag(MotionEvent.ACTION_MOVE, 50);
        controller.update(16);
        assertAt((float) (10 * Math.sin(0.5)), (float) (-10 * Math.cos(0.5)), 5, camera.getPosition());
    }

    @Test
    public void followKeepsTheCameraOverTheCar() {
        Object3D car = new Object3D(new float[] { -.5f, -.5f, -.5f, .5f, .5f, .5f }, 12);
        car.translate(new SimpleVector(10, 20, 0));
        ComModel model = new ComModel();
        model.setModel3D(car);
        controller.followControl.setup(model, 30, 0, 2, 5);
        controller.setMode(CameraController.Mode.FOLLOW);

        controller.update(250);
        // Centre, half the length back down, half the height plus 2 up.
        assertAt(10, 20, 2, camera.getPosition());
        car.translate(new SimpleVector(0, 10, 0));
        controller.update(250);
        // The car moved 10 along y, and the camera follows by the same 10.
        assertAt(10, 30, 2, camera.getPosition());
        // Height follows within 50 ms: after 25 ms it is half way.
        car.translate(new SimpleVector(0, 0, 4));
        controller.update(25);
        // The height target rose 4, from 2 to 6, and 25 ms covers half that gap: 2 + 2 = 4.
        assertAt(10, 30, 4, camera.getPosition());
    }
}
