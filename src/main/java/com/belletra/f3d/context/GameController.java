/*
 * Contract for the object that drives the game loop: it takes an Updater, reports a maximum FPS
 * and moves between RUNNING, PAUSE and STOP through start, stop, pause, resume and release.
 */
package com.belletra.f3d.context;

/**
 * 控制器
 */
public interface GameController {

    public static interface Updater {
        public void update();
    }

    /**
     * GameActivity pauses only from RUNNING and resumes only from PAUSE.
     */
    public static enum GameState {
        RUNNING,
        PAUSE,
        STOP
    }

    /**
     * 设置更新器
     */
    public void setUpdater(Updater updater);

    /**
     * 获取最大的FPS
     */
    public int getMaxFps();

    /**
     * 开始
     */
    public void start();

    /**
     * 停止
     */
    public void stop();

    /**
     * 暂停
     */
    public void pause();

    /**
     * 继续
     */
    public void resume();

    /**
     * 宿主界面恢复
     */
    public void onHostResume();

    /**
     * 释放资源
     */
    public void release();

    /**
     * 获取状态
     */
    public GameState getState();
}
