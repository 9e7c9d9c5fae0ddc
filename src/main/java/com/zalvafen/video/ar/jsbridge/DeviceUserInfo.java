/*
 * Takes a snapshot of the signed-in user and the device at construction time for
 * JsBridge.getUserInfo, which serializes it with Gson, so each field name becomes a JSON key. User
 * fields come from UserManager's current user info and fall back to null, "0" or 0 when there is
 * none. Device and network fields are read through the application Context held by
 * AppContextHolder. Nothing is cached, so each instance reads everything again.
 */
package com.zalvafen.video.ar.jsbridge;

import android.text.TextUtils;

import com.zalvafen.video.ar.bean.UserInitBeans;
import com.zalvafen.video.ar.common.AppContextHolder;
import com.zalvafen.video.ar.common.ConfigManager;
import com.zalvafen.video.ar.common.UserManager;
import com.zalvafen.video.ar.utils.CommonUtils;
import com.zalvafen.video.ar.utils.DateTimeUtils;
import com.zalvafen.video.ar.utils.DesEncryptor;
import com.zalvafen.video.ar.utils.NetworkUtils;
import com.zalvafen.video.ar.utils.UserPrefs;

public class DeviceUserInfo {
    private String appId;
    private String appKey;
    private String timestamp;
    private String nonce;
    private String sign;
    private String token;
    private String mobile;
    private String uid;
    private String provinceId;
    private String clientId;
    private String operator;
    private String signature;
    private String nickName;
    private String userType;
    private int subType;
    private String netType;
    private String deviceId;

    public DeviceUserInfo(String appId, String appKey, String timestamp, String nonce, String sign) {
        UserInitBeans userInfo = UserManager.getInstance().getUserInfo();
        uid = userInfo == null ? null : UserManager.getInstance().getUserInfo().getUid();
        nickName = UserManager.getInstance().getUserInfo() == null ? null : UserManager.getInstance().getUserInfo().getNickName();
        // The user type is turned into a string by concatenation, so a value of 2 becomes "2".
        userType = UserManager.getInstance().getUserInfo() == null ? "0" :
                UserManager.getInstance().getUserInfo().getUserType()+"";
        subType = UserManager.getInstance().getUserInfo() == null ? 0 : UserManager.getInstance().getUserInfo().getSubType();
        operator = CommonUtils.getSimOperator(AppContextHolder.getInstance().getContext());
        mobile = UserPrefs.getInstance().getMobile(AppContextHolder.getInstance().getContext());

        // deviceId holds a timestamp string and is also the DesEncryptor key below, so it must be
        // set before signature is computed.
        deviceId = DateTimeUtils.getTimestamp();
        this.appId = appId;
        this.appKey = appKey;
        this.timestamp = timestamp;
        this.nonce = nonce;
        this.sign = sign;
        // Prefers the in-memory token and falls back to the persisted one when that token is null
        // or empty.
        token = TextUtils.isEmpty(UserManager.getInstance().getToken()) ? UserPrefs.getInstance().getToken() : UserManager.getInstance().getToken();
        provinceId = UserManager.getInstance().getUserInfo() == null ? null : UserManager.getInstance().getUserInfo().getProvinceId();
        clientId = ConfigManager.getInstance().getClientId();

        // Joins the operator code, Android id and subscriber id with "|", then stores the result
        // encrypted and Base64-encoded by a DesEncryptor keyed with deviceId.
        String originSource =
                CommonUtils.getOperatorCode(AppContextHolder.getInstance().getContext()) + "|" +
                        CommonUtils.getAndroidId(AppContextHolder.getInstance().getContext()) + "|" +
                        CommonUtils.getSubscriberIdForSim(AppContextHolder.getInstance().getContext());
        signature = new DesEncryptor(deviceId).encryptToBase64(originSource);

        netType = NetworkUtils.getNetworkName(AppContextHolder.getInstance().getContext());
    }

    /**
     * Changes only deviceId; signature keeps the value encrypted under the deviceId the
     * constructor set.
     */
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
