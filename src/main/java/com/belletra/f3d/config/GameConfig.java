package com.belletra.f3d.config;

import com.threed.jpct.RGBColor;
import com.belletra.f3d.loader.Loaders;

/**
 * Process-wide settings kept in mutable static fields that nothing here synchronizes. DebugChecks
 * checks debugEnabled on every call, and GameRegistry reads it when it enables or disables
 * DebugLog.
 */
public final class GameConfig {

    /**
     * 目标宽高
     */
    public static int targetWidth = -1, targetHeight = -1;
    /**
     * 线程个数
     */
    public static int threadCount = 4;
    /**
     * 背景缩放
     */
    public static float renderScale = 1.0f;
    /**
     * 是否显示帧数
     */
    public static boolean fpsCounter = false;
    /**
     * LOGO是否开启
     */
    public static boolean splashEnabled = true;
    /**
     * 失去焦点时暂停
     */
    public static boolean pauseOnBlur = false;
    /**
     * 是否进行场景剪等操作
     */
    public static boolean cullingEnabled = true;
    /**
     * 跳过多少帧
     */
    public static int frameSkip = 0;
    /**
     * 是否开启声音
     */
    public static boolean soundEnabled = true;
    /**
     * 是否开启DEBUG
     */
    public static boolean debugEnabled = false;
    /**
     * 高中低细节
     */
    public static RGBColor quality = RGBColor.BLACK;
    /**
     * 是否开启自动暂停
     */
    public static boolean autoPause = false;

    /**
     * 资源加载的方式
     */
    public static Loaders.LoadType assetSource = Loaders.LoadType.ASSETS;

    /**
     * 资源目录
     */
    public static String resourcePath = null;
}
