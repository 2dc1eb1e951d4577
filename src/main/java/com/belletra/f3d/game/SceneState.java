/*
 * A plain enum of five values, with no fields or behaviour of its own.
 */
package com.belletra.f3d.game;

/**
 * Where DefaultSceneManager is in a scene's life.
 */
public enum SceneState {
    DESTROYED, STOPING, CREATING, RUNNING, PAUSE
}
