// Stand-in for the QQ open SDK's entry point (the SDK is not served): a sign-in and share service that answers as when QQ is not installed.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Tencent {
    /** 没有QQ客户端时，SDK改用浏览器分享；这里浏览器也打不开 */
    public static final int ERROR_UNKNOWN = -6;
    public static final String MSG_OPEN_BROWSER_ERROR = "打开浏览器失败!";

    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    /**
     * 分享到QQ：本机没有QQ客户端，也不能转到浏览器，只回一个错误
     */
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        if (listener != null) {
            listener.onError(new UiError(ERROR_UNKNOWN, MSG_OPEN_BROWSER_ERROR, null));
        }
    }
}
