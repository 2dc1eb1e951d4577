package com.belletra.f3d.config;

import android.content.Context;

/**
 * 配置器.
 */
public interface GameOptions {
	/**
	 * 分辨率密度
	 */
    public int getDensity();

    /**
     * 是否全屏
     */
    public boolean isFullscreen();

    /**
     * 帧率
     */
    public int getFrameRate();

    /**
     * 配置启用
     */
    public boolean isEnabled();

    /**
     * 开始场景
     */
    public int getStartSceneId();

    /**
     * 初始化配置
     */
    public void init(Context context);
}
