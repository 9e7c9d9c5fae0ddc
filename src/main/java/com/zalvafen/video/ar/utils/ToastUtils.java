/*
 * Toast helpers with several overloads that all end in showToast, plus two guards: a fast-click
 * check based on one shared timestamp, and a network check that shows a toast and tells the caller
 * to stop when there is no connection.
 */
package com.zalvafen.video.ar.utils;

import android.content.Context;
import android.os.SystemClock;
import android.widget.Toast;

import com.zalvafen.video.ar.R;
import com.zalvafen.video.ar.bean.Response;

/**
 * 提示与点击、网络拦截
 */
public class ToastUtils {
    private static final long FAST_CLICK_INTERVAL = 1000;
    /**
     * Shared by every caller in the process, so a tap on one button counts toward the interval of
     * a tap on another.
     */
    private static long lastClickTime;

    public static void show(Context context, int resId) {
        show(context, context.getString(resId));
    }

    public static void show(Context context, int resId, int duration) {
        showToast(context, context.getString(resId), duration);
    }

    public static void show(Context context, String msg) {
        showToast(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, int resId) {
        show(context, resId);
    }

    public static void showToast(Context context, String msg) {
        show(context, msg);
    }

    public static void showToast(Context context, String msg, int duration) {
        Toast.makeText(context, msg, duration).show();
    }

    /**
     * 显示接口返回的错误信息及错误码
     */
    public static void showResponseError(Response response, Context context) {
        if (response == null) {
            show(context, R.string.net_error_warning);
        } else {
            // Shows the server message followed by its code in parentheses, e.g. message "failed"
            // with code 500 becomes "failed(500)".
            show(context, response.getMsg() + "(" + response.getCode() + ")");
        }
    }

    /**
     * 与上次点击间隔过短时返回true
     */
    public static boolean isFastClick(Context context) {
        long now = SystemClock.elapsedRealtime();
        // elapsedRealtime keeps running in deep sleep and is unaffected by clock changes. The
        // first call compares against 0, so it returns false once the device has been up more than
        // a second.
        boolean fast = now - lastClickTime < FAST_CLICK_INTERVAL;
        // Updated even when the click is judged fast, so taps every 600 ms keep counting as fast
        // until a full second passes between two taps.
        lastClickTime = now;
        return fast;
    }

    /**
     * 无网络时提示并返回true，调用方不再发起请求或跳转
     */
    public static boolean isBlocked(Context context) {
        // Returning true means blocked; callers should stop what they were about to do.
        if (NetworkUtils.isNetworkAvailable(context)) {
            return false;
        }
        show(context, R.string.net_error_warning);
        return true;
    }
}
