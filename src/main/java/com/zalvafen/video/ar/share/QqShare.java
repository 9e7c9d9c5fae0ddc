/*
 * Shares a web link to QQ through the Tencent SDK and reports the result. The constructor creates
 * the SDK instance. shareToQq packs the link, title, summary and image URL into a Bundle and hands
 * it to the SDK with a listener. That listener's callbacks then log, show toasts or broadcast a
 * success action through the stored activity. isQqInstalled is a standalone package scan that the
 * listener uses to explain one kind of share error.
 */
package com.zalvafen.video.ar.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.zalvafen.video.ar.R;
import com.zalvafen.video.ar.common.AppContextHolder;
import com.zalvafen.video.ar.common.ConfigManager;
import com.zalvafen.video.ar.utils.Logger;
import com.zalvafen.video.ar.utils.ToastUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.List;

public class QqShare {
    private Activity activity;
    /**
     * Created in initTencent; shareToQq skips the share when it is null.
     */
    private Tencent tencent;
    private final String tag = "ShareToQQ";
    public QqShare(Activity activity) {
        this.activity = activity;
        initTencent();
    }

    public void initTencent() {
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", AppContextHolder.getInstance().getContext());
    }

    /**
     * 分享到QQ
     * @param shareWay 分享方式
     * @param url 分享链接
     * @param content 分享内容
     */
    public void shareToQq(int shareWay, String url, String... content) {
        Bundle params = new Bundle();
        Logger.debug(tag, "shareContent--->" + content);
        params.putInt("req_type", 1);
        params.putString("targetUrl", url);
        // content must hold at least two values, since indexes 0 and 1 are read without a length
        // check; an empty title or summary falls back to a string resource.
        params.putString("title", !TextUtils.isEmpty(content[0]) ? content[0] : AppContextHolder.getInstance().getContext().getString(R.string.share_title));
        String summary = !TextUtils.isEmpty(content[1]) ? content[1] : AppContextHolder.getInstance().getContext().getString(R.string.share_describe);
        // Only a caller-supplied summary is cut to its first 40 characters, while the resource
        // fallback is kept whole; a 55-character summary is sent as its first 40.
        if (!TextUtils.isEmpty(content[1]) && summary.length() > 40) {
            summary = summary.substring(0, 40);
        }
        params.putString("summary", summary);
        String imageUrl = "";
        // A third value is optional: a value starting with "http" is used as is, anything else is
        // appended to the configured base URL, and without it the image URL is sent as an empty
        // string.
        if (content.length > 2 && !TextUtils.isEmpty(content[2])) {
            if (content[2].startsWith("http")) {
                imageUrl = content[2];
            } else {
                imageUrl = ConfigManager.getInstance().getBaseUrl() + content[2];
            }
        }
        params.putInt("req_type", 1);
        params.putString("imageUrl", imageUrl);
        //分享
        if (tencent != null) {
            tencent.shareToQQ(activity, params, new QqShareListener());
        }

    }

    /**
     * Walks the installed packages and returns true on the first whose name matches either QQ
     * package, ignoring case; a null package list gives false.
     */
    public static boolean isQqInstalled(Context context) {
        PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> packages = packageManager.getInstalledPackages(0);
        if (packages != null) {
            for (int i = 0; i < packages.size(); i++) {
                PackageInfo packageInfo = packages.get(i);
                if (packageInfo.packageName.equalsIgnoreCase("com.tencent.qqlite") || packageInfo.packageName.equalsIgnoreCase("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * qq分享返回监听实现
     */
    private class QqShareListener implements IUiListener {

        @Override
        public void onComplete(Object response) {
            Logger.debug(tag, "onComplete:" + response.toString());
            activity.sendBroadcast(new Intent().setAction("com.zalvafen.video.ACTION_SUCCESS").putExtra("share_way", "share_way_qq"));
        }

        @Override
        public void onError(UiError error) {
            Logger.debug(tag, "onError:" + error.errorMessage);
            // Only errors whose message contains this browser-failure text reach the user, as a
            // missing-client toast or as the raw message; every other error sends the same success
            // broadcast as onComplete.
            if (!TextUtils.isEmpty(error.errorMessage) && error.errorMessage.contains("打开浏览器失败")) {
                if (!isQqInstalled(activity.getApplicationContext())) {
                    ToastUtils.showToast(activity.getApplicationContext(), "您未安装QQ客户端，无法进行分享");
                } else {
                    ToastUtils.showToast(activity.getApplicationContext(), error.errorMessage);
                }
            } else {
                activity.sendBroadcast(new Intent().setAction("com.zalvafen.video.ACTION_SUCCESS").putExtra("share_way", "share_way_qq"));
            }

        }

        @Override
        public void onCancel() {
            Logger.debug(tag, "onCancel:");
        }
    }
}
