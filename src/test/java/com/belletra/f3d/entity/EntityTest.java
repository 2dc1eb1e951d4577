/*
 * Checks Entity's component rules, one component per type and ComMove only after ComModel, and
 * that ComMove.onReset restores the values setMotion gave.
 */
package com.belletra.f3d.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import org.junit.Test;

public class EntityTest {

    @Test
    public void oneComponentPerTypeAndMoveNeedsAModel() {
        Entity car = Entity.create("car", null);
        try {
            car.addComponent(new ComMove());
            fail();
        } catch (RuntimeException expected) {
            // Both messages are compared verbatim, so changing either text breaks the test.
            assertEquals("Need to add a component of ComModel to this entity to enable ComMove!"
                    + "Entity: car", expected.getMessage());
        }

        Entity other = Entity.create("other", null);
        ComModel model = new ComModel();
        other.addComponent(model);
        ComMove move = new ComMove();
        other.addComponent(move);
        // The move component finds the model through the entity it was added to.
        assertSame(model, move.getComponent(Component.ComponentType.MODEL3D));
        try {
            other.addComponent(new ComModel());
            fail();
        } catch (RuntimeException expected) {
            assertEquals("已经添加过相同类型的的组件了： MODEL3D", expected.getMessage());
        }
        // The rejected duplicate leaves the first model in place.
        assertSame(model, other.getComponent(Component.ComponentType.MODEL3D));
    }

    @Test
    public void moveResetRestoresSpeedLimitAndTimeScale() {
        ComMove move = new ComMove();
        move.setMotion(20, 100, 3);
        move.acceleration = 5;
        move.steerScale = 0.5f;
        // A long step only reaches the cap of 100.
        move.accelerate(100000);
        assertEquals(100, move.speed, 0);
        move.onReset();
        // Back to the 20 from setMotion, not the 5 set afterwards.
        assertEquals(20, move.acceleration, 0);
        assertEquals(0, move.speed, 0);
        assertEquals(1, move.steerScale, 0);
        move.accelerate(50);
        assertEquals(1, move.speed, 1e-6);
    }
}
