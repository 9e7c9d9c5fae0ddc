/*
 * Holds in-memory state for the current user and the running app in one eagerly created instance,
 * which every caller shares through getInstance or getCurrentUser. Values are plain fields with no
 * synchronization, and nothing here writes to storage, so they start from their defaults on each
 * process start. logout clears only the user info, the login flag and the token.
 */
package com.zalvafen.video.ar.common;

import android.graphics.SurfaceTexture;

import com.zalvafen.video.ar.bean.HomeBean;
import com.zalvafen.video.ar.bean.ModelListDataBean;
import com.zalvafen.video.ar.bean.UpdateListBean;
import com.zalvafen.video.ar.bean.UserInitBeans;
import com.zalvafen.video.ar.share.ShareInfo;

/**
 * 当前用户与应用运行状态（内存中）
 */
public class UserManager {
    /**
     * Created when the class loads, so neither accessor can return null.
     */
    private static final UserManager instance = new UserManager();

    private UserInitBeans userInfo;
    // 本次运行的登录状态：本次登录，或静默登录接受了保存的账号（UserPrefs.setLoggedIn）
    private boolean loggedIn;
    private String token;
    private boolean userRegistered;
    private boolean loginSynced;
    // 运营商类型：0按SIM卡判断，1电信，2联通，3移动
    private int operatorType;
    /**
     * Starts at -1 until setNetworkType is called; the other int fields start at 0.
     */
    private int networkType = -1;
    private boolean playerReady;
    private boolean updateChecked;
    private boolean loadingActive;
    private boolean videoPlaying;
    private boolean requestingPermission;
    private boolean protocolOpened;
    private int shareType;
    private long prepareStartTime;
    private SurfaceTexture surfaceTexture;
    private ModelListDataBean.InfoBean modelInfo;
    // 外部scheme带入、登录后由通知处理的数据
    private HomeBean.HomeDataBeanX.DataBean schemeData;
    // 启动时取得的升级列表
    private UpdateListBean updateInfo;
    // 网页通过JS设置的分享信息
    private ShareInfo shareInfo;

    private UserManager() {
    }

    public static UserManager getInstance() {
        return instance;
    }

    /**
     * Returns the same object as getInstance; there is no per-user instance.
     */
    public static UserManager getCurrentUser() {
        return instance;
    }

    public UserInitBeans getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInitBeans userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * Returns null rather than throwing when no user info is set, for example after logout.
     */
    public String getUserId() {
        return userInfo == null ? null : userInfo.getUid();
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Leaves userRegistered, loginSynced, schemeData, shareInfo and the playback flags as they
     * were, so callers that need those reset must reset them themselves.
     */
    public void logout() {
        userInfo = null;
        setLoggedIn(false);
        token = null;
    }

    public boolean isUserRegistered() {
        return userRegistered;
    }

    public void setUserRegistered(boolean userRegistered) {
        this.userRegistered = userRegistered;
    }

    public void setLoginSynced(boolean loginSynced) {
        this.loginSynced = loginSynced;
    }

    /**
     * The field is private and nothing in this class assigns it, so this returns 0, the SIM-card
     * case in the field comment.
     */
    public int getOperatorType() {
        return operatorType;
    }

    public int getNetworkType() {
        return networkType;
    }

    public void setNetworkType(int networkType) {
        this.networkType = networkType;
    }

    /**
     * 播放器SDK初始化成功后才可使用自有播放器
     */
    public boolean isIjkSupported() {
        // Returns the playerReady flag, which is false until setPlayerReady(true) is called.
        return playerReady;
    }

    public void setPlayerReady(boolean playerReady) {
        this.playerReady = playerReady;
    }

    /**
     * 本次启动是否已检查过更新
     */
    public boolean isUpdateChecked() {
        return updateChecked;
    }

    public void setUpdateChecked(boolean updateChecked) {
        this.updateChecked = updateChecked;
    }

    /**
     * 主界面是否在前台
     */
    public boolean isLoadingActive() {
        return loadingActive;
    }

    public void setLoadingActive(boolean loadingActive) {
        this.loadingActive = loadingActive;
    }

    public void setVideoPlaying(boolean videoPlaying) {
        this.videoPlaying = videoPlaying;
    }

    public void setRequestingPermission(boolean requestingPermission) {
        this.requestingPermission = requestingPermission;
    }

    public void setProtocolOpened(boolean protocolOpened) {
        this.protocolOpened = protocolOpened;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public void setPrepareStartTime(long prepareStartTime) {
        this.prepareStartTime = prepareStartTime;
    }

    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    /**
     * Stores a reference only; nothing in this class releases the texture.
     */
    public void setSurfaceTexture(SurfaceTexture surfaceTexture) {
        this.surfaceTexture = surfaceTexture;
    }

    public ModelListDataBean.InfoBean getModelInfo() {
        return modelInfo;
    }

    public void setModelInfo(ModelListDataBean.InfoBean modelInfo) {
        this.modelInfo = modelInfo;
    }

    /**
     * saveSchemeData and getNotificationBean share one field, so the notification bean is the last
     * scheme data saved, or null if none was saved.
     */
    public void saveSchemeData(HomeBean.HomeDataBeanX.DataBean schemeData) {
        this.schemeData = schemeData;
    }

    public HomeBean.HomeDataBeanX.DataBean getNotificationBean() {
        return schemeData;
    }

    public void setUpdateInfo(UpdateListBean updateInfo) {
        this.updateInfo = updateInfo;
    }

    public void setShareInfo(ShareInfo shareInfo) {
        this.shareInfo = shareInfo;
    }

    public ShareInfo getShareInfo() {
        return shareInfo;
    }
}
