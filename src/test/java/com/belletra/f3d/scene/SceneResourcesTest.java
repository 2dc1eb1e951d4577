/*
 * Checks SceneResources' registration guards: a model, destroyable or texture registered twice is
 * refused with a message, and each auto-cleanup list holds at most 128 entries.
 */
package com.belletra.f3d.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.threed.jpct.Object3D;

import org.junit.Test;

public class SceneResourcesTest {

    /**
     * fail raises an AssertionError, not a RuntimeException, so it passes through the catch when
     * the call does not throw.
     */
    private static void expect(String message, Runnable call) {
        try {
            call.run();
            fail(message);
        } catch (RuntimeException e) {
            assertEquals(message, e.getMessage());
        }
    }

    @Test
    public void duplicatesAndThe128thEntryAreRefused() {
        final SceneResources res = new SceneResources(null);
        final Object3D car = new Object3D(new float[0], 0);
        car.setName("car");
        res.registerModel(car);
        expect("错误：该模型已经注册过：car", () -> res.registerModel(car));
        res.registerDestroyable(car);
        expect("错误：该模型已经注册过：car", () -> res.registerDestroyable(car));
        res.registerTexture("t0");
        expect("该纹理已经注册过了: t0", () -> res.registerTexture("t0"));
        // t0 plus t1 to t127 makes 128 textures, and car plus 127 new objects makes 128
        // destroyables, so the next registration of each kind goes over the limit.
        for (int i = 1; i < 128; i++) {
            res.registerTexture("t" + i);
            res.registerDestroyable(new Object3D(new float[0], 0));
        }
        expect("超过注册自动清理纹理的最大限制： 128", () -> res.registerTexture("t128"));
        expect("超过注册自动清理模型的最大限制： 128",
                () -> res.registerDestroyable(new Object3D(new float[0], 0)));
    }
}
