/*
 * Shows a share panel over an activity and routes each option to the WeChat or QQ sharers, or to
 * the clipboard. Every entry point first strips session-style query parameters from the link with
 * filterUrl, then hands the filtered link and the share values (title, description, image) on. The
 * panel is held in popupWindow across calls, so calling showPopup while it is open closes it
 * instead of opening a new one. The WeChat API created here serves only to check that WeChat is
 * installed; each share builds its own WeChatShare and registers it before sharing.
 */
package com.zalvafen.video.ar.share;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zalvafen.video.ar.R;
import com.zalvafen.video.ar.common.AppContextHolder;
import com.zalvafen.video.ar.utils.ClipboardHelper;
import com.zalvafen.video.ar.utils.ViewUtils;

public class SharePopup {

    /**
     * Kept between calls so showPopup can detect an open panel and every option handler can
     * dismiss it.
     */
    public PopupWindow popupWindow;
    private Activity activity;
    private IWXAPI wxApi;

    /**
     * Instances are made through create so that each one is bound to an activity.
     */
    private SharePopup() {

    }

    public static SharePopup create(Activity activity) {
        return new SharePopup(activity);
    }

    private SharePopup(Activity activity) {
        this.activity = activity;
        wxApi = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID", false);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    /**
     * Keeps the part up to and including "?" and rebuilds the query from the parameters that pass
     * the filter. The test is a substring match on the whole "name=value" text, so a parameter is
     * dropped even when the word appears only in its value. Example: "a?x=1&token=2&y=3" gives
     * "a?x=1&y=3", and "a?token=2" gives "a?". A URL without "?" is returned unchanged.
     */
    private String filterUrl(String url) {
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(url) && url.contains("?")) {
            String param = url.substring(url.indexOf("?") + 1);
            sb.append(url.substring(0, url.indexOf("?") + 1));
            String[] params = param.split("&");
            for (int i = 0; i < params.length; i++) {
                if (!(params[i].contains("token") || params[i].contains("netType") || params[i].contains("NetType") || params[i].contains("tyk"))) {
                    sb.append(params[i]).append("&");
                }
            }
            // Removes the separator appended after the last kept parameter.
            if (sb.toString().endsWith("&")) {
                sb.deleteCharAt(sb.length() - 1);
            }
        } else {
            sb.append(url);
        }
        return sb.toString();
    }

    /**
     * 弹出分享面板
     * @param links 分享链接
     * @param shareContent 分享内容  参数 0-分享标题 参数 1-分享内容 参数 2-分享图片
     */
    public void showPopup(final String links, final String... shareContent) {
        // Does nothing unless the activity is alive and its window is attached, since showing a
        // PopupWindow needs a valid window token.
        if (activity != null && !activity.isFinishing() && activity.getWindow().getDecorView().getWindowToken() != null) {
            //链接过滤
            final String url = filterUrl(links);
            View popView = LayoutInflater.from(activity).inflate(R.layout.html_share_layout, null);
            // Acts as a toggle: a second call while the panel is showing only closes it, and the
            // freshly inflated view is discarded.
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
                return;
            } else {
                popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
                // With a background drawable and outside-touchable set, a touch outside the panel
                // dismisses it.
                popupWindow.setBackgroundDrawable(new BitmapDrawable());
                popupWindow.setOutsideTouchable(true);

                // 获得元素的宽高
                int popWidth = ViewUtils.measureView(popView);
                // Horizontal centring margin. With a screen width of 1920 and a measured width of
                // 600, sideMargin is (1920-600)/2 = 660. It is used as a vertical offset below.
                int sideMargin = (AppContextHolder.getInstance().getScreenWidth() - popWidth) / 2;
                // 判断是否横屏
                int orientation = activity.getResources().getConfiguration().orientation;
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    popupWindow.setFocusable(false);

                    // On N and later the panel is placed TOP|LEFT at y = screenHeight/2 - sideMargin/2.
                    // With a height of 1080 and sideMargin 660, that is 540 - 330 = 210. Older versions
                    // centre it on the decor view and shift it down by sideMargin.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP | Gravity.LEFT, 0, AppContextHolder.getInstance().getScreenHeight() / 2 - sideMargin / 2);
                    } else {
                        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, sideMargin);
                    }
                } else {
                    popupWindow.setFocusable(false);
                    // In portrait the panel sits full width at the bottom edge.
                    popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                }
                TextView tvWeixin = (TextView) popView.findViewById(R.id.tv_weixin);
                TextView tvWeixinFriend = (TextView) popView.findViewById(R.id.tv_weixin_friend);
                TextView tvQQ = (TextView) popView.findViewById(R.id.tv_qq);
                TextView tvCancel = (TextView) popView.findViewById(R.id.tv_cancle);
                // The click handlers below capture the filtered url and shareContent from this call.
                TextView tvLink = (TextView) popView.findViewById(R.id.tv_tv_share_link);

                // "tv_weixin" shares with way 0 and "tv_weixin_friend" with way 1, which
                // WeChatShare uses as the scene (0 chat session, 1 timeline). If WeChat is
                // missing, a toast is shown and the panel stays open.
                tvWeixin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        boolean isWxOk = wxApi.isWXAppInstalled();
                        if (isWxOk) {
                            WeChatShare weChatShare = new WeChatShare();
                            weChatShare.registerWxApi();
                            weChatShare.shareToWeChat(0, url, shareContent);
                            popupWindow.dismiss();
                        } else {
                            Toast.makeText(activity, activity.getResources().getString(R.string.share_weixin_toast), Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                tvWeixinFriend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        boolean isWxOk = wxApi.isWXAppInstalled();
                        if (isWxOk) {
                            WeChatShare weChatShare = new WeChatShare();
                            weChatShare.registerWxApi();
                            weChatShare.shareToWeChat(1, url, shareContent);
                            popupWindow.dismiss();
                        } else {
                            Toast.makeText(activity, activity.getResources().getString(R.string.share_weixin_toast), Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                // QQ sharing needs all three values; with fewer, the click does nothing and the
                // panel stays open. The way value 5 is passed through to QqShare.
                tvQQ.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (shareContent.length >= 3) {
                            QqShare qqShare = new QqShare(activity);
                            qqShare.shareToQq(5, url, shareContent);
                            popupWindow.dismiss();
                        }
                    }
                });

                tvLink.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The copy-link option also requires three share values. It copies the
                        // filtered url, and skips copying when links is empty, but still closes
                        // the panel.
                        if (shareContent.length >= 3) {
                            if (!TextUtils.isEmpty(links)) {
                                ClipboardHelper.getInstance(activity.getApplicationContext()).copyText(url);
                            }
                            popupWindow.dismiss();
                        }

                    }
                });

                // The null and showing checks make a repeated cancel harmless.
                tvCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (popupWindow != null && popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        }
                    }
                });
            }

        }
    }

    /**
     * 分享到微信朋友圈
     * @param shareUrl 分享链接
     * @param shareContent 分享内容  参数 0-分享标题 参数 1-分享内容 参数 2-分享图片
     */
    public void shareToWeChatTimeline(String shareUrl, String... shareContent) {
        // Same path as the panel's timeline option, without the panel: filter the link, check
        // WeChat, then share with way 1.
        String url = filterUrl(shareUrl);
        if (wxApi.isWXAppInstalled()) {
            WeChatShare wechat = new WeChatShare();
            wechat.registerWxApi();
            wechat.shareToWeChat(1, url, shareContent);
        } else {
            Toast.makeText(activity, activity.getResources().getString(R.string.share_weixin_toast), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 分享到微信好友
     * @param shareUrl 分享链接
     * @param shareContent 分享内容  参数 0-分享标题 参数 1-分享内容 参数 2-分享图片
     */
    public void shareToWeChatFriend(String shareUrl, String... shareContent) {
        // Way 0 sends to a chat session.
        String url = filterUrl(shareUrl);
        if (wxApi.isWXAppInstalled()) {
            WeChatShare wechat = new WeChatShare();
            wechat.registerWxApi();
            wechat.shareToWeChat(0, url, shareContent);
        } else {
            Toast.makeText(activity, activity.getResources().getString(R.string.share_weixin_toast), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 分享到QQ
     * @param shareUrl 分享链接
     * @param shareContent 分享内容  参数 0-分享标题 参数 1-分享内容 参数 2-分享图片
     */
    public void shareToQq(String shareUrl, String... shareContent) {
        // Unlike the panel's QQ option, no value count is checked here, so callers must pass at
        // least two values as QqShare.shareToQq requires. No install check is made either, and
        // errors come back through the QQ listener.
        String url = filterUrl(shareUrl);
        QqShare qqShare = new QqShare(activity);
        qqShare.shareToQq(5, url, shareContent);
    }

}
