/*
 * Supplies the server base URL and client id from the context held by AppContextHolder, so
 * setAppContext must have run before either call.
 */
package com.zalvafen.video.ar.common;

import android.content.Context;
import android.preference.PreferenceManager;

import com.zalvafen.video.ar.R;

/**
 * 服务端配置：接口地址取自设置项base_url，未设置时用字符串资源base_url
 */
public class ConfigManager {
    public static final String KEY_BASE_URL = "base_url";

    private static final ConfigManager instance = new ConfigManager();

    private ConfigManager() {
    }

    public static ConfigManager getInstance() {
        return instance;
    }

    public String getBaseUrl() {
        Context context = AppContextHolder.getInstance().getContext();
        // The preference overrides the resource. Without the key, the value of R.string.base_url
        // is used.
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString(KEY_BASE_URL, context.getString(R.string.base_url));
    }

    public String getClientId() {
        return AppContextHolder.getInstance().getContext().getString(R.string.client_id);
    }
}
