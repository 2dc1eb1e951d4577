/*
 * Single-method callback set on a GameEngine; GameActivity implements onReady as an empty hook.
 */
package com.belletra.f3d.framework;

public interface GameCallback {
    public void onReady();
}
