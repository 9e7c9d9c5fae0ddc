/*
 * Wraps android.util.Log behind one static switch, off by default: debug, verbose and info output
 * go out only when it is on, while warn and error always do. Several methods are aliases that
 * forward to one another.
 */
package com.zalvafen.video.ar.utils;

import android.util.Log;

/**
 * 日志：调试模式下输出debug/verbose级别，warn与error始终输出
 */
public class Logger {
    /**
     * Static and unsynchronized, so one setting applies to every caller in the process.
     */
    private static boolean debugMode = false;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static boolean isEnabled() {
        return debugMode;
    }

    public static void debug(String tag, String msg) {
        // String.valueOf turns a null message into "null" instead of passing null to Log.
        if (debugMode) Log.d(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String format, Object... args) {
        // Formatting runs only when debug is on, so disabled calls skip the String.format cost; a
        // bad format string throws only in debug mode.
        if (debugMode) Log.d(tag, String.format(format, args));
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void log(String tag, String msg) {
        debug(tag, msg);
    }

    public static void v(String tag, String msg) {
        if (debugMode) Log.v(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        if (debugMode) Log.i(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
