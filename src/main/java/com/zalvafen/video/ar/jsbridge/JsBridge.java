/*
 * Receives calls from page JavaScript through invokeJsApi, which first stores the page's callback
 * names and then routes the action string to one handler. Handlers that read the web view or touch
 * views are posted to the UI thread of the Context, which must be an Activity. Results go back as
 * a "javascript:cb('json')" string handed to the shared JsUtil, which forwards it on the main
 * thread. Device and user data are answered only when isAppPage accepts the current page host; any
 * other page gets a code -1 result.
 */
package com.zalvafen.video.ar.jsbridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.zalvafen.video.ar.R;
import com.zalvafen.video.ar.activity.IjkVideoPlayerActivity;
import com.zalvafen.video.ar.activity.LoginAndRegisterActivity;
import com.zalvafen.video.ar.activity.VerticalVideoPalyerActivity;
import com.zalvafen.video.ar.api.AccountApi;
import com.zalvafen.video.ar.bean.HomeBean;
import com.zalvafen.video.ar.bean.Response;
import com.zalvafen.video.ar.common.AppContextHolder;
import com.zalvafen.video.ar.common.ConfigManager;
import com.zalvafen.video.ar.common.UserManager;
import com.zalvafen.video.ar.module.model_detail.ModelDetailActivity;
import com.zalvafen.video.ar.network.RetrofitClient;
import com.zalvafen.video.ar.request.ApiUrlBuilder;
import com.zalvafen.video.ar.share.ShareInfo;
import com.zalvafen.video.ar.share.SharePopup;
import com.zalvafen.video.ar.utils.CommonUtils;
import com.zalvafen.video.ar.utils.DateTimeUtils;
import com.zalvafen.video.ar.utils.DeviceUtils;
import com.zalvafen.video.ar.utils.Logger;
import com.zalvafen.video.ar.utils.StringUtils;
import com.zalvafen.video.ar.utils.UserPrefs;
import com.zalvafen.video.ar.web.UnityWebX5Activity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONException;
import org.json.JSONObject;

public class JsBridge {

    /**
     * The callback names start as the literal key names and are overwritten by saveCallbacks.
     * Because they are fields, a name set by one call stays in force for later calls that don't
     * send one, and for delayed replies such as logout.
     */
    public String successCallback = JsUtil.successCbKey;
    public String errorCallback = JsUtil.errorCbKey;
    public String cancelCallback = JsUtil.cancelCbKey;
    private JsUtil jsUtil;
    /**
     * Replaced by each getUserInfo call.
     */
    private LoginInfoResponse loginResponse;

    /**
     * Cast to Activity for runOnUiThread and tested against UnityWebX5Activity and
     * ShareBrowseListener, so which features work depends on the concrete Activity passed in.
     */
    private Context context;

    public JsBridge(Context context) {
        this.context = context;
        jsUtil = JsUtil.getInstance();
    }

    @JavascriptInterface
    public void invokeJsApi(String action, String params) {
        // Runs before dispatch, so every handler, including those that reply later, builds its
        // script with the names this call supplied.
        saveCallbacks(params);
        if (action.equalsIgnoreCase(JsUtil.openPageKey)) {
            // openHomeItem posts its own work to the UI thread, so it is called directly.
            openHomeItem(params);
        } else if (action.equalsIgnoreCase(JsUtil.getUserInfoKey)) {
            ((Activity) context).runOnUiThread(() -> getUserInfo());
        } else if (action.equalsIgnoreCase(JsUtil.openLoginKey)) {
            // openLogin, logout, setShareInfo and openUrl run on the bridge thread; logout moves
            // its reply to the main thread through RxJava.
            openLogin();
        } else if (action.equalsIgnoreCase(JsUtil.exitLoginKey)) {
            logout();
        } else if (action.equalsIgnoreCase(JsUtil.getDeviceInfoKey)) {
            ((Activity) context).runOnUiThread(() -> getDeviceInfo());
        } else if (action.equalsIgnoreCase(JsUtil.enableFunctionKey)) {
            ((Activity) context).runOnUiThread(() -> applyPageFlags(params));
        } else if (action.equalsIgnoreCase(JsUtil.setShareInfoKey)) {
            setShareInfo(params);
        } else if (action.equalsIgnoreCase(JsUtil.getShareDialogKey)) {
            ((Activity) context).runOnUiThread(() -> share(params));
        } else if (action.equalsIgnoreCase(JsUtil.openInBrowserKey)) {
            openUrl(params);
        }
    }

    /**
     * Reads the required url key and starts any activity that handles ACTION_VIEW for it. A
     * missing url or params that are not JSON are printed, and nothing starts.
     */
    private void openUrl(String params) {
        try {
            JSONObject jsonObject = new JSONObject(params);
            String url = jsonObject.getString("url");
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
            context.startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads optional keys, each defaulting to an empty string or to shareType 0, then picks the
     * target by shareType. Type 0 asks a UnityWebX5Activity host to show its own share UI; 3, 4
     * and 7 go to the SharePopup friend, timeline and QQ methods; any other value is ignored. For
     * 3, 4 and 7 an empty shareUrl falls back to the share_url string resource.
     */
    public void share(String params) {
        String shareUrl = "", content = "", cover = "", title = "";
        int shareType = 0;

        try {
            JSONObject jsonObject = new JSONObject(params);
            if (jsonObject.has("shareUrl")) {
                shareUrl = jsonObject.getString("shareUrl");
            }
            if (jsonObject.has("content")) {
                content = jsonObject.getString("content");
            }
            if (jsonObject.has("cover")) {
                cover = jsonObject.getString("cover");
            }
            if (jsonObject.has("shareType")) {
                shareType = jsonObject.getInt("shareType");
            }
            if (jsonObject.has("title")) {
                title = jsonObject.getString("title");
            }
            // title, content, cover and two unused slots
            String[] shareContent = new String[]{title, content, cover, null, null};
            // Final copies are needed because the anonymous Runnable in case 0 captures them.
            final String finalTitle = title;
            final String finalContent = content;
            final String finalCover = cover;
            // Stays null when the host is any other Activity, and that null is what
            // SharePopup.create receives for types 3, 4 and 7.
            UnityWebX5Activity unityWebX5Activity = null;
            if (context instanceof UnityWebX5Activity) {
                unityWebX5Activity = ((UnityWebX5Activity) context);
            }
            switch (shareType) {
                case 0:
                    // Only a UnityWebX5Activity host shows this share; other hosts skip it without
                    // any reply.
                    if (context instanceof UnityWebX5Activity) {
                        ((UnityWebX5Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ((UnityWebX5Activity) context).share(finalTitle, finalContent, finalCover, true);
                            }
                        });
                    }
                    break;

                case 3:
                    String friendUrl = TextUtils.isEmpty(shareUrl) ? AppContextHolder.getInstance().getContext().getString(R.string.share_url) : shareUrl;
                    SharePopup.create(unityWebX5Activity).shareToWeChatFriend(friendUrl, shareContent);
                    break;

                case 4:
                    String timelineUrl = TextUtils.isEmpty(shareUrl) ? AppContextHolder.getInstance().getContext().getString(R.string.share_url) : shareUrl;
                    SharePopup.create(unityWebX5Activity).shareToWeChatTimeline(timelineUrl, shareContent);
                    break;

                case 7:
                    String qqUrl = TextUtils.isEmpty(shareUrl) ? AppContextHolder.getInstance().getContext().getString(R.string.share_url) : shareUrl;
                    SharePopup.create(unityWebX5Activity).shareToQq(qqUrl, shareContent);
                    break;
            }
        } catch (JSONException e) {
            Logger.error("ProxyBridge", "Exception  cause  = " + CommonUtils.getStackTraceString(e));
            e.printStackTrace();
        }
    }

    /**
     * Maps the whole params JSON onto ShareInfo with Gson and stores it in UserManager. Any
     * failure, including a null result reaching toString, is caught and logged.
     */
    private void setShareInfo(String params) {
        try {
            Gson gson = new Gson();
            ShareInfo shareInfo = gson.fromJson(params, ShareInfo.class);
            UserManager.getInstance().setShareInfo(shareInfo);
            Logger.debug("ProxyBridge", "shareInfo toString() is %s", shareInfo.toString());
        } catch (Exception e) {
            Logger.error("ProxyBridge", "Exception  cause  = " + CommonUtils.getStackTraceString(e));
            e.printStackTrace();
        }
    }

    /**
     * Reads shareable and browserable as integers, where -1 means enabled and any other number
     * means disabled. For example, {"shareable":-1,"browserable":0} reports true and then false to
     * a ShareBrowseListener host. Each key has its own try, so a bad value for one key still lets
     * the other apply. A missing key sends no callback, and only invalid JSON reaches the outer
     * catch.
     */
    private void applyPageFlags(String params) {

        try {
            JSONObject shareJsonObj = new JSONObject(params);

            boolean shareable = false;
            boolean browserable = false;
            try {
                if (shareJsonObj.has("shareable")) {
                    int shareableInt = shareJsonObj.getInt("shareable");
                    shareable = shareableInt == -1;
                    // 回调分享状态变更接口
                    if (context instanceof ShareBrowseListener) {
                        ((ShareBrowseListener) context).onShareableChanged(shareable);
                    }
                }
            } catch (JSONException ex) {
                Logger.error("ProxyBridge", "Exception  cause  = "
                        + CommonUtils.getStackTraceString(ex));
                ex.printStackTrace();
            }
            try {
                if (shareJsonObj.has("browserable")) {
                    int browserableInt = shareJsonObj
                            .getInt("browserable");
                    browserable = browserableInt == -1;
                    // 回调切换浏览器状态变更接口
                    if (context instanceof ShareBrowseListener) {
                        ((ShareBrowseListener) context).onBrowserableChanged(browserable);
                    }
                }
            } catch (JSONException ex) {
                Logger.error("ProxyBridge", "Exception  cause  = "
                        + CommonUtils.getStackTraceString(ex));
                ex.printStackTrace();
            }
        } catch (JSONException e) {
            Logger.error("ProxyBridge", "Exception  cause  = " + CommonUtils.getStackTraceString(e));
            e.printStackTrace();
        }

    }

    /**
     * Replies with code 0 and an info object holding model, brand, MAC under adresseMAC, operator
     * code, the Android id under imei, the subscriber id under imsi, and the OS version.
     */
    public void getDeviceInfo() {
        String jsString = "";
        JSONObject jsonObject = new JSONObject();
        JSONObject objDeviceInfo = new JSONObject();

        // Checked first, so a refused page receives only the code -1 reply and no device data.
        if (!isAppPage()) {
            refusePage();
            return;
        }

        try {
            jsonObject.put("code", 0);
            jsonObject.put("msg", "ok");

            objDeviceInfo.put("systemModel", DeviceUtils.getSystemModel());
            objDeviceInfo.put("deviceBrand", DeviceUtils.getDeviceBrand());
            objDeviceInfo.put("adresseMAC", DeviceUtils.getMacAddress(AppContextHolder.getInstance().getContext()));
            objDeviceInfo.put("operator", CommonUtils.getOperatorCode(AppContextHolder.getInstance().getContext()));
            objDeviceInfo.put("imei", CommonUtils.getAndroidId(AppContextHolder.getInstance().getContext()));
            objDeviceInfo.put("imsi", CommonUtils.getSubscriberIdForSim(AppContextHolder.getInstance().getContext()));
            objDeviceInfo.put("os", CommonUtils.getOsVersion());

            jsonObject.put("info", objDeviceInfo);
            //执行回调到JS
            jsString = "javascript:" + successCallback + "('" + jsonObject.toString() + "')";
        } catch (JSONException e) {
            Logger.error("ProxyBridge", "Exception  cause  = " + CommonUtils.getStackTraceString(e));
            e.printStackTrace();

            // The failure reply also goes to successCallback, so the page tells success from
            // failure by code.
            jsString = "javascript:" + successCallback + "('" + JsUtil.buildResult(-1, "格式解析错误") + "')";
        }
        jsUtil.dispatchMessage(jsString);
    }

    //退出登录后回调到js
    private void logout() {
        // Calls the logout endpoint on the io scheduler and handles the reply on the main thread.
        // Every Response goes to onLogoutSuccess regardless of its code, and a thrown error goes
        // to onLogoutFailed.
        AccountApi api = RetrofitClient.getRetrofit().create(AccountApi.class);
        api.logout(ApiUrlBuilder.getInstance().getLogoutUrl(context)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Response>() {
            @Override
            public void accept(Response response) throws Exception {
                onLogoutSuccess(response);
            }

            protected void onLogoutSuccess(Response resp) throws Exception {
                Logger.debug("ProxyBridge", "============退出登录" + resp.toString());
                //清除缓存
                UserManager.getInstance().setLoggedIn(false);
                UserManager.getInstance().setUserInfo(null);

                // Clears the persisted copies as well as UserManager, so a later DeviceUserInfo
                // finds no user and no token in either place.
                UserPrefs.getInstance().setLoggedIn(false);
                UserPrefs.getInstance().setToken("");
                UserPrefs.getInstance().setUid("");
                UserPrefs.getInstance().setMobile(context, null);
                UserPrefs.getInstance().saveUserInfo(context, "");
                if (jsUtil != null) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("code", 0);
                        jsonObject.put("msg", "退出登录成功");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    //执行回调到JS
                    String jsString = "javascript:" + successCallback + "('" + jsonObject.toString() + "')";
                    jsUtil.dispatchMessage(jsString);
                }
            }
        }, throwable -> onLogoutFailed(throwable));
    }

    /**
     * Sends code -1 through successCallback, the same callback as success, so the page must check
     * code.
     */
    private void onLogoutFailed(Throwable e) throws Exception {
        Logger.error("ProxyBridge", "Exception  cause  = " + CommonUtils.getStackTraceString(e));
        Logger.debug("ProxyBridge", "============退出登录" + e.getMessage());

        if (jsUtil != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("code", -1);
                jsonObject.put("msg", "退出登录失败");
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            //执行回调到JS
            String jsString = "javascript:" + successCallback + "('" + jsonObject.toString() + "')";
            jsUtil.dispatchMessage(jsString);
        }
    }

    /**
     * Starts the login screen as a new task; when the host is a UnityWebX5Activity it first sets
     * the static UnityWebX5Activity.pendingLoad flag.
     */
    private void openLogin() {
        //open login page
        Intent loginActivityIntent = new Intent();
        loginActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        loginActivityIntent.setClass(context, LoginAndRegisterActivity.class);
        if (context instanceof UnityWebX5Activity) {
            UnityWebX5Activity.pendingLoad = true;
        }
        context.startActivity(loginActivityIntent);
    }

    /**
     * Does nothing for a null context or empty params. Otherwise it parses a DataBean on the UI
     * thread and routes by clickType. Type 0 plays a video, showing the login screen first when
     * logged out; openType 1 picks VerticalVideoPalyerActivity with the cover, any other value
     * picks IjkVideoPlayerActivity. Type 2 opens clickParam in UnityWebX5Activity, 31 opens
     * ModelDetailActivity, and other types do nothing. Players and the model page get contentId as
     * MODEL_NO.
     */
    private void openHomeItem(final String homeItem) {
        if (context == null || StringUtils.isEmpty(homeItem)) {
            return;
        }
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Gson gson = new Gson();
                    HomeBean.HomeDataBeanX.DataBean resultsBean = gson.fromJson(homeItem, HomeBean.HomeDataBeanX.DataBean.class);
                    Intent intent = new Intent();
                    int clickType = resultsBean.getClickType();
                    int openType = resultsBean.getOpenType();
                    switch (clickType) {
                        case 0: //普通视频
                            if (!UserManager.getInstance().isLoggedIn()) {
                                intent.setClass(context, LoginAndRegisterActivity.class);
                                context.startActivity(intent);
                            } else {
                                if (openType == 1) {
                                    intent.setClass(context, VerticalVideoPalyerActivity.class);
                                    intent.putExtra("cover", resultsBean.getCover());
                                    intent.putExtra("MODEL_NO", resultsBean.getContentId());
                                    context.startActivity(intent);
                                } else {
                                    intent.setClass(context, IjkVideoPlayerActivity.class);
                                    intent.putExtra("MODEL_NO", resultsBean.getContentId());
                                    context.startActivity(intent);
                                }
                            }
                            break;
                        case 2:
                            intent.setClass(context, UnityWebX5Activity.class);
                            intent.putExtra("url", resultsBean.getClickParam());
                            context.startActivity(intent);
                            break;
                        case 31:
                            intent.setClass(context, ModelDetailActivity.class);
                            intent.putExtra("MODEL_NO", resultsBean.getContentId());
                            context.startActivity(intent);
                            break;
                    }
                } catch (Exception ex) {
                    // Catches any exception, including a null bean from Gson, so a bad payload
                    // only logs.
                    Logger.error("ProxyBridge", "Exception  cause  = " + CommonUtils.getStackTraceString(ex));
                    ex.printStackTrace();
                }
            }
        });

    }

    //获取用户信息，返回JSON格式字符串
    public String getUserInfo() {
        // Builds code 0 "OK" when logged in and -1 when not; both still construct a
        // DeviceUserInfo. appId, appKey, timestamp, nonce and sign are always empty strings here.
        String jsString = "";
        if (!isAppPage()) {
            return refusePage();
        }
        if (UserManager.getInstance().isLoggedIn()) {
            loginResponse = new LoginInfoResponse(0, "OK",
                    "", "", "", "", "");
        } else {
            loginResponse = new LoginInfoResponse(-1, "未登录",
                    "", "", "", "", "");
        }
        if (loginResponse != null)
            loginResponse.getUserInfo().setDeviceId(DateTimeUtils.getTimestamp());

        Gson gson = new Gson();
        // Gson writes fields by name, so the JSON holds the inherited Response fields and
        // userInfo, with DeviceUserInfo's field names inside. Renaming those fields changes what
        // the page receives.
        String json = gson.toJson(loginResponse);
        //执行回调到JS
        jsString = "javascript:" + successCallback + "('" + json + "')";
        jsUtil.dispatchMessage(jsString);
        // invokeJsApi ignores this return value; the page gets the JSON only through the
        // dispatched script.
        return json;
    }

    /**
     * 回调页面无权获取（code -1），并返回同一结果
     */
    private String refusePage() {
        String result = JsUtil.buildResult(-1, "页面无权获取");
        jsUtil.dispatchMessage("javascript:" + successCallback + "('" + result + "')");
        return result;
    }

    /**
     * 设备与用户信息只给应用自己的页面：接口服务器或门户域名下的页面（在主线程调用，读web view当前的地址）
     */
    private boolean isAppPage() {
        // A host other than UnityWebX5Activity yields a null url and is always refused. A page
        // passes when its host equals the configured base URL's host ignoring case, or when
        // isPortalHost accepts the full url.
        String url = context instanceof UnityWebX5Activity ? ((UnityWebX5Activity) context).getWebViewUrl() : null;
        String host = url == null ? null : Uri.parse(url).getHost();
        return host != null && (host.equalsIgnoreCase(Uri.parse(ConfigManager.getInstance().getBaseUrl()).getHost()) || CommonUtils.isPortalHost(url));
    }

    /**
     * 保存前端传过来的callback
     */
    private void saveCallbacks(String params) {
        // A key is read only when its name occurs anywhere in the raw string. So a value that
        // mentions "successCb" without that key makes getString throw, and the later keys are
        // skipped. Invalid JSON keeps all three previous names.
        try {
            JSONObject jsonObject = new JSONObject(params);
            if (params.contains("successCb")) {
                successCallback = jsonObject.getString("successCb");
            }
            if (params.contains("errorCb")) {
                errorCallback = jsonObject.getString("errorCb");
            }
            if (params.contains("cancelCb")) {
                cancelCallback = jsonObject.getString("cancelCb");
            }
        } catch (JSONException e) {
            Logger.error("ProxyBridge", "Exception  cause  = " + CommonUtils.getStackTraceString(e));
            e.printStackTrace();
        }
    }
}
