/*
 * Messages carry an int id and either one object or an array of objects for the current scene to
 * handle.
 */
package com.belletra.f3d.components;

/**
 * 场景消息派发: sends messages to the current scene.
 */
public interface MessageDispatcher {
    public void sendMessage(int msgId, Object data);

    public void sendMessageArray(int msgId, Object[] data);

    /**
     * Rebuilds the current scene on the next frame.
     */
    public void restart();
}
