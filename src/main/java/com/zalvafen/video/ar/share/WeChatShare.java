/*
 * Sends a web-page card to WeChat through the WeChat SDK. registerWxApi must run first, since
 * shareToWeChat reads the API it creates. shareToWeChat records the share type, fills the title
 * and description with resource fallbacks and sets a thumbnail from the app icon. It then either
 * sends at once or, when a usable image URL is given, downloads it with Glide and sends from the
 * load callback. compressBitmap shrinks thumbnails and sendWebpage builds and sends the request.
 */
package com.zalvafen.video.ar.share;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zalvafen.video.ar.R;
import com.zalvafen.video.ar.common.AppContextHolder;
import com.zalvafen.video.ar.common.ConfigManager;
import com.zalvafen.video.ar.common.UserManager;
import com.zalvafen.video.ar.utils.BitmapUtils;
import com.zalvafen.video.ar.utils.CommonUtils;

import java.io.ByteArrayOutputStream;

public class WeChatShare {
    /**
     * Null until registerWxApi is called.
     */
    private IWXAPI wxApi;

    public void registerWxApi() {
        this.wxApi = WXAPIFactory.createWXAPI(AppContextHolder.getInstance().getContext(), "YOUR_WECHAT_APP_ID", false);
        this.wxApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    /**
     * 分享到微信
     * @param shareWay 0代表微信好友，1代表微信朋友圈
     * @param url 分享链接
     * @param content 分享内容
     */
    public void shareToWeChat(final int shareWay, String url, String... content) {
        // Installation is checked again here, so a direct caller still gets a toast instead of a
        // share when WeChat is missing.
        if (wxApi.isWXAppInstalled()) {
            try {
                // Way 0 stores share type 1 and any other way stores 2, before the message is
                // built, so the type is set even if sending later fails.
                if (shareWay == 0) {
                    UserManager.getInstance().setShareType(1);
                } else {
                    UserManager.getInstance().setShareType(2);
                }
                WXWebpageObject webPage = new WXWebpageObject();
                webPage.webpageUrl = url;
                final WXMediaMessage msg = new WXMediaMessage(webPage);
                // content needs at least two values; indexes 0 and 1 are read without a length
                // check, and an out-of-range index lands in the catch below.
                if (!TextUtils.isEmpty(content[0])) {
                    msg.title = content[0];
                } else {
                    msg.title = AppContextHolder.getInstance().getContext().getString(R.string.share_title);
                }
                if (!TextUtils.isEmpty(content[1])) {
                    msg.description = content[1];
                } else {
                    msg.description = AppContextHolder.getInstance().getContext().getString(R.string.share_describe);
                }
                // The app icon is the default thumbnail, used when no image is given, when the
                // image is a gif, or when the download fails.
                Bitmap icon = BitmapFactory.decodeResource(AppContextHolder.getInstance().getContext().getResources(), R.mipmap.icon);
                msg.thumbData = compressBitmap(CommonUtils.fadeToWhite(icon));

                //判断是否有图片参数,不带gif标识的分享带图片
                if (content.length > 2 && !TextUtils.isEmpty(content[2]) && !content[2].contains(".gif")){
                    String imageUrl;
                    if (content[2].startsWith("http")) {
                        imageUrl = content[2];
                    } else {
                        imageUrl = ConfigManager.getInstance().getBaseUrl() + content[2];
                    }
                    //网络图片加载
                    // In this branch the request is sent inside the load callback, after the
                    // thumbnail has been replaced by the downloaded image; if the image fails to
                    // load, it is sent with the app icon.
                    Glide.with(AppContextHolder.getInstance().getContext()).load(imageUrl).into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            //转换图片为bitmap
                            msg.thumbData = compressBitmap(CommonUtils.fadeToWhite(BitmapUtils.drawableToBitmap(resource)));
                            sendWebpage(msg, shareWay);
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            sendWebpage(msg, shareWay);
                        }
                    });
                } else {
                    sendWebpage(msg, shareWay);
                }
            } catch (Exception e) {
                // Only failures while building the message reach this toast; exceptions thrown
                // later inside the Glide callbacks happen outside this try.
                Toast.makeText(AppContextHolder.getInstance().getContext(), "-------出现bug了", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(AppContextHolder.getInstance().getContext(), AppContextHolder.getInstance().getContext().getResources().getString(R.string.share_weixin_toast), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends the web page message to WeChat. A time suffix makes each transaction string differ, for
     * example "webpage" followed by the current milliseconds.
     *
     * @param shareWay 0代表微信好友，1代表微信朋友圈
     */
    private void sendWebpage(WXMediaMessage msg, int shareWay) {
        SendMessageToWX.Req request = new SendMessageToWX.Req();
        request.transaction = appendTimestamp("webpage");
        request.message = msg;
        // shareWay is used directly as the SDK scene, so 0 targets a chat session and 1 the
        // timeline.
        request.scene = shareWay;
        wxApi.sendReq(request);
    }

    /**
     * Re-encodes as JPEG, lowering quality by 10 each round while the output is 32 KB or more. KB
     * is counted by integer division, so 32767 bytes passes and 32768 does not. The tried
     * qualities are 100 twice, then 90 down to 10, after which the loop stops, so a very large
     * image can still come back at 32 KB or above.
     */
    private byte[] compressBitmap(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int quality = 100;
        while (baos.toByteArray().length / 1024 >= 32) {
            if (quality <= 1) {
                break;
            }
            baos.reset();
            if (quality <= 0) {
                quality = 1;
            }
            image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            quality -= 10;
        }
        return baos.toByteArray();
    }

    /**
     * A null prefix yields just the current milliseconds.
     */
    private String appendTimestamp(String shareText) {
        return shareText == null ? String.valueOf(System.currentTimeMillis()) : (shareText + System.currentTimeMillis());
    }
}
