/*
 * Pairs a Response code and message with a freshly built DeviceUserInfo, so constructing one reads
 * the current user, token, network and device state; JsBridge serializes it for the page.
 */
package com.zalvafen.video.ar.jsbridge;

import com.zalvafen.video.ar.bean.Response;

public class LoginInfoResponse extends Response {

    private DeviceUserInfo userInfo;

    public LoginInfoResponse(int code, String msg, String appId, String appKey, String timestamp, String nonce, String sign) {
        this.setCode(code);
        this.setMsg(msg);
        this.setUserInfo(new DeviceUserInfo(appId, appKey, timestamp, nonce, sign));
    }

    public DeviceUserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(DeviceUserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
