/*
 * Static helpers that forward info, error and debug messages to the matching DebugLog method under
 * the fixed tag Woo3d.
 */
package com.belletra.f3d.debug;

/**
 * 日志接口
 */
public class Logger {

    /**
     * 记录信息.
     */
    public static final void info(String string) {
        DebugLog.info("Woo3d", string);
    }
    /**
     * 记录一条错误信息.
     */
    public static final void error(String string) {
        DebugLog.error("Woo3d", string);
    }

    /**
     * 记录一条DEBUG信息.
     */
    public static final void debug(String string) {
        DebugLog.debug("Woo3d", string);
    }
}
