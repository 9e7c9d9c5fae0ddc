/*
 * Builds request URLs for the app's server: each one is the configured base address plus a path,
 * with name/value pairs turned into a query string by a shared helper. Methods that act for the
 * user add the current token from UserManager, read at the moment the URL is built. Only
 * getTemplateUrl is static; the others are reached through the single shared instance.
 */
package com.zalvafen.video.ar.request;

import android.content.Context;

import com.zalvafen.video.ar.common.AppContextHolder;
import com.zalvafen.video.ar.common.ConfigManager;
import com.zalvafen.video.ar.common.UserManager;
import com.zalvafen.video.ar.utils.CommonUtils;
import com.zalvafen.video.ar.utils.UserPrefs;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 接口地址：基础地址取自ConfigManager，参数按query拼接；需要身份的接口带上当前token
 */
public class ApiUrlBuilder {
    /**
     * Created eagerly when the class loads; the class holds no state of its own, so the single
     * instance only gives callers an object to call through.
     */
    private static final ApiUrlBuilder instance = new ApiUrlBuilder();

    private ApiUrlBuilder() {
    }

    public static ApiUrlBuilder getInstance() {
        return instance;
    }

    /**
     * keyValues must alternate name, value, name, value; an odd count makes the last name read
     * past the end of the array and throw. Pairs are kept in the order given, e.g.
     * build("model/detail", "modelNo", "7", "appId", "a") yields base + "model/detail?" followed
     * by the helper's query string for modelNo then appId.
     */
    private static String build(String path, String... keyValues) {
        List<Map.Entry<String, String>> params = new ArrayList<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            params.add(new AbstractMap.SimpleEntry<>(keyValues[i], keyValues[i + 1]));
        }
        // Base address is read from ConfigManager on each call, so a changed configuration shows
        // up in the next URL built.
        String url = ConfigManager.getInstance().getBaseUrl() + path;
        // With no pairs the path is returned bare, without a trailing "?".
        return params.isEmpty() ? url : url + "?" + CommonUtils.buildQueryString(params, true);
    }

    private static String token() {
        // Read fresh each time, so a URL built before login carries whatever token UserManager
        // held then.
        return UserManager.getInstance().getToken();
    }

    /**
     * 静态模板（推荐页、模型分类等）
     */
    public static String getTemplateUrl(String name) {
        // Static, so it can be called without getInstance; the name is appended after "template/"
        // as given.
        return build("template/" + name);
    }

    public String getInitUrl(Context context) {
        // Sends the device's Android ID and the configured client ID, and no token.
        return build("user/init", "deviceId", CommonUtils.getAndroidId(context),
                "clientId", ConfigManager.getInstance().getClientId());
    }

    public String getUserLoginUrl(Context context, String phone, String password) {
        return build("user/login", "phone", phone, "password", password, "token", token());
    }

    public String getLoginByMsgCodeUrl(String phone, String code) {
        return build("user/loginByCode", "phone", phone, "code", code, "token", token());
    }

    public String getSendMsgCodeUrl(String phone) {
        // Login code requests are the send-code request with type fixed to "login".
        return buildSendCodeRequest(phone, "login");
    }

    public String buildSendCodeRequest(String phone, String type) {
        return build("user/sendCode", "phone", phone, "type", type);
    }

    public String buildRegisterRequest(String phone, String password, String code) {
        return build("user/register", "phone", phone, "password", password, "code", code);
    }

    public String buildOneKeyRegisterRequest(Context context, String phone, String password) {
        return build("user/oneKeyRegister", "phone", phone, "password", password, "token", token());
    }

    public String getSilentLoginUrl(Context context) {
        return build("user/silentLogin", "uid", UserPrefs.getInstance().getUid(), "token", token());
    }

    public String getLogoutUrl(Context context) {
        return build("user/logout", "token", token());
    }

    public String getUserInfoUrl() {
        return build("user/info", "token", token());
    }

    public String getModifyNickNameUrl(String nickName) {
        return build("user/nickname", "nickName", nickName, "token", token());
    }

    public String getUploadAvatarUrl() {
        return build("user/avatar", "token", token());
    }

    public String buildUploadUrl(Context context, String title, String appId) {
        return build("works/upload", "title", title, "appId", appId, "token", token());
    }

    public String buildVideoWorksUrl(Context context, String appId, int page, String pageSize) {
        // Page is an int turned to text here while pageSize is passed as text already; both end up
        // as plain query values.
        return build("works/list", "appId", appId, "page", String.valueOf(page), "pageSize", pageSize, "token", token());
    }

    public String getModelListUrl(int type, int page, int pageSize, String appId) {
        // All three numbers are sent as their decimal strings, e.g. type 2, page 1, pageSize 20
        // give "2", "1", "20".
        return build("model/list", "type", String.valueOf(type), "page", String.valueOf(page),
                "pageSize", String.valueOf(pageSize), "appId", appId);
    }

    public String getModelDetailUrl(String modelNo, String appId) {
        return build("model/detail", "modelNo", modelNo, "appId", appId);
    }

    public String getHomepageUrl() {
        return build("config/home");
    }

    public String getUpdateAppUrl() {
        // Version is the installed app's version name, read through the application context kept
        // by AppContextHolder rather than a caller's context.
        return build("app/update", "clientId", ConfigManager.getInstance().getClientId(),
                "version", CommonUtils.getAppVersionName(AppContextHolder.getInstance().getContext()));
    }

    public String buildAuthRequest(Context context, String contentId) {
        return build("video/auth", "contentId", contentId, "token", token());
    }

    public String buildPlayInfoRequest(Context context, String contentId) {
        return build("video/playInfo", "contentId", contentId, "token", token());
    }

    public String getClientActionLogUrl() {
        return build("log/action", "token", token());
    }

    public String getClientErrorLogUrl(Context context) {
        return build("log/error", "token", token());
    }
}
