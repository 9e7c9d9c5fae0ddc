/*
 * Single process-wide holder for the application context and screen size values, plus a cache of
 * views looked up by resource id name under a given root. findView resolves a name to an id
 * through the resources of the root's context. It caches hits per root and calls back only when a
 * view is found. release drops one root's cache or all of them. The map is a plain HashMap with no
 * locking.
 */
package com.zalvafen.video.ar.common;

import android.content.Context;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * 全局上下文：保存应用Context与屏幕参数，并缓存按名称查找到的视图
 */
public class AppContextHolder {

    /**
     * 按名称找到视图时的回调
     */
    public interface Callback {
        void onViewFound(String name, View view);
    }

    private static final AppContextHolder instance = new AppContextHolder();

    private Context appContext;
    private int screenWidth;
    private int screenHeight;
    private int screenDpi;
    // 根视图 -> (名称 -> 视图)
    private final Map<View, Map<String, View>> viewCache = new HashMap<>();

    private AppContextHolder() {
    }

    public static AppContextHolder getInstance() {
        return instance;
    }

    public void setAppContext(Context context) {
        this.appContext = context;
    }

    public Context getAppContext() {
        return appContext;
    }

    /**
     * Same value as getAppContext. Both return null until setAppContext has run.
     */
    public Context getContext() {
        return appContext;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public void setScreenDpi(int screenDpi) {
        this.screenDpi = screenDpi;
    }

    /**
     * 在root下按资源id名称查找视图，找到后缓存并回调
     */
    public View findView(View root, String name, Callback callback) {
        if (root == null || name == null) {
            return null;
        }
        // Entries are keyed by root, so the same name under two roots is looked up and cached
        // separately.
        Map<String, View> views = viewCache.get(root);
        if (views == null) {
            views = new HashMap<>();
            viewCache.put(root, views);
        }
        View view = views.get(name);
        if (view == null) {
            Context context = root.getContext();
            // getIdentifier returns 0 for an unknown name, and then no lookup is done. Misses are
            // not cached, so a later call tries again.
            int id = context.getResources().getIdentifier(name, "id", context.getPackageName());
            view = id == 0 ? null : root.findViewById(id);
            if (view != null) {
                views.put(name, view);
            }
        }
        if (view != null && callback != null) {
            callback.onViewFound(name, view);
        }
        return view;
    }

    /**
     * 释放root下缓存的视图
     */
    public void release(View root) {
        // The map holds strong references to roots and their views until this runs.
        viewCache.remove(root);
    }

    /**
     * 释放全部缓存的视图
     */
    public void release() {
        viewCache.clear();
    }
}
