/*
 * Keeps the user's session data and app settings in one private SharedPreferences file. Some
 * methods take a context and others use the application context from AppContextHolder; both open
 * the same file name, so they read and write the same values. Writes go through apply, which
 * updates the in-memory values at once and saves to disk in the background. Getters return fixed
 * defaults when a key was never written.
 */
package com.zalvafen.video.ar.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalvafen.video.ar.common.AppContextHolder;
import com.zalvafen.video.ar.common.StoragePaths;
import com.zalvafen.video.ar.common.UserManager;

/**
 * 本地保存的用户信息与设置（SharedPreferences）
 */
public class UserPrefs {
    /**
     * Every accessor opens this one file; renaming it would lose all stored values.
     */
    private static final String PREFS_NAME = "user_prefs";
    private static final UserPrefs instance = new UserPrefs();

    private UserPrefs() {
    }

    public static UserPrefs getInstance() {
        return instance;
    }

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private SharedPreferences prefs() {
        // Lets no-context methods run anywhere once AppContextHolder has been given a context.
        return prefs(AppContextHolder.getInstance().getContext());
    }

    private void put(SharedPreferences prefs, String key, String value) {
        // apply does not report failure; a later read in the same process sees the new value even
        // before the disk write ends.
        prefs.edit().putString(key, value).apply();
    }

    private void put(SharedPreferences prefs, String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    /**
     * 未保存时返回-1
     */
    public int getInt(Context context, String key) {
        // -1 doubles as "never saved", so a stored -1 cannot be told apart from a missing key.
        return prefs(context).getInt(key, -1);
    }

    public void setInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public boolean isFirstRun(Context context) {
        // Defaults to true, so a fresh install counts as a first run until setFirstRun(false) is
        // called.
        return prefs(context).getBoolean("first_run", true);
    }

    public void setFirstRun(Context context, boolean firstRun) {
        put(prefs(context), "first_run", firstRun);
    }

    public String getUid() {
        // An empty string means no uid is stored; silent login sends this value as is.
        return prefs().getString("uid", "");
    }

    public void setUid(String uid) {
        put(prefs(), "uid", uid);
    }

    public void setUuid(String uuid) {
        put(prefs(), "uuid", uuid);
    }

    public String getToken() {
        // This stored token is separate from UserManager's token, which ApiUrlBuilder reads;
        // writing here does not change what goes into URLs.
        return prefs().getString("token", "");
    }

    public void setToken(String token) {
        put(prefs(), "token", token);
    }

    public boolean isLoggedIn() {
        return prefs().getBoolean("logged_in", false);
    }

    /**
     * 保存的登录状态；静默登录只写这里，本次运行的登录状态随之改变
     */
    public void setLoggedIn(boolean loggedIn) {
        // The stored value and UserManager's in-memory state are set together, so both agree right
        // after this call.
        put(prefs(), "logged_in", loggedIn);
        UserManager.getInstance().setLoggedIn(loggedIn);
    }

    public String getNickName(Context context) {
        return prefs(context).getString("nick_name", "");
    }

    public void setNickName(Context context, String nickName) {
        put(prefs(context), "nick_name", nickName);
    }

    public String getHeadUrl(Context context) {
        return prefs(context).getString("head_url", "");
    }

    public void setHeadUrl(Context context, String headUrl) {
        put(prefs(context), "head_url", headUrl);
    }

    public String getMobile(Context context) {
        return prefs(context).getString("mobile", "");
    }

    public void setMobile(Context context, String mobile) {
        put(prefs(context), "mobile", mobile);
    }

    public void saveUserInfo(Context context, String userInfoJson) {
        put(prefs(context), "user_info", userInfoJson);
    }

    public String getProvinceId() {
        return prefs().getString("province_id", "");
    }

    /**
     * 已下载模型列表（ModelSaveLocalBean的JSON）
     */
    public String getModelList() {
        return prefs().getString("model_list", "");
    }

    public void saveModelList(String modelListJson) {
        put(prefs(), "model_list", modelListJson);
    }

    public String getDownloadPath(Context context) {
        // Falls back to StoragePaths.downloadDir, read when this call runs, until a path is saved.
        return prefs(context).getString("download_path", StoragePaths.downloadDir);
    }

    public void setDownloadPath(Context context, String path) {
        put(prefs(context), "download_path", path);
    }

    public String getPlayerVersion() {
        return prefs().getString("player_version", "");
    }

    public void setPlayerVersion(String playerVersion) {
        put(prefs(), "player_version", playerVersion);
    }

    /**
     * "on"时优先使用自有播放器
     */
    public String getSelfPlayer() {
        return prefs().getString("self_player", "");
    }

    /**
     * 是否允许行为上报
     */
    public boolean isEnabled() {
        // Defaults to true, so reporting is on unless the key is explicitly saved as false.
        return prefs().getBoolean("report_enabled", true);
    }

    public void setLoadingEnabled(boolean enabled) {
        put(prefs(), "loading_enabled", enabled);
    }

    public void setAutoPlay(boolean autoPlay) {
        put(prefs(), "auto_play", autoPlay);
    }

    public void setShowGuide(boolean showGuide) {
        put(prefs(), "show_guide", showGuide);
    }

    public void setLastUrl(String lastUrl) {
        put(prefs(), "last_url", lastUrl);
    }
}
