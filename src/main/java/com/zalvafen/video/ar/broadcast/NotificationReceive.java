/*
 * Handles a notification-click broadcast by reading the item stored in UserManager and starting
 * the screen its click type asks for: a video player, a web page or a model detail screen. The
 * incoming intent is reused as the launch intent, so any extras it already carries travel along.
 * Nothing is started when the action differs, when no item is stored, or when the click type is
 * not 0, 2 or 31. Any exception during dispatch is printed, not thrown.
 */
package com.zalvafen.video.ar.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalvafen.video.ar.activity.IjkVideoPlayerActivity;
import com.zalvafen.video.ar.activity.LoginAndRegisterActivity;
import com.zalvafen.video.ar.activity.VerticalVideoPalyerActivity;
import com.zalvafen.video.ar.bean.HomeBean;
import com.zalvafen.video.ar.common.UserManager;
import com.zalvafen.video.ar.module.model_detail.ModelDetailActivity;
import com.zalvafen.video.ar.web.UnityWebX5Activity;

public class NotificationReceive extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.zalvafen.video.ar.NotificationReceive".equalsIgnoreCase(intent.getAction())) {
            if (UserManager.getInstance().getNotificationBean() == null) {
                return;
            }
            try {
                HomeBean.HomeDataBeanX.DataBean bean = UserManager.getInstance().getNotificationBean();
                /** 0:视频播放  2：h5页面 31:商品详情**/
                int clickType = bean.getClickType();
                // 1 : 竖屏； 其他：横屏
                int openType = bean.getOpenType();
                // Needed because a receiver's context is not an activity, and Android rejects
                // starting an activity from such a context without a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                switch (clickType) {
                    case 0: {
                        boolean isLogin = UserManager.getInstance().isLoggedIn();
                        // Playing video needs a signed-in user; otherwise the login screen opens
                        // instead and no video extras are added.
                        if (!isLogin) {
                            intent.setClass(context, LoginAndRegisterActivity.class);
                            context.startActivity(intent);
                        } else {
                            if (openType == 1) {
                                intent.setClass(context, VerticalVideoPalyerActivity.class);
                                //封面
                                intent.putExtra("cover", bean.getCover());
                                // Both player screens get the content id under MODEL_NO; only the
                                // vertical one also gets the cover.
                                intent.putExtra("MODEL_NO", bean.getContentId());
                                context.startActivity(intent);
                            } else {
                                intent.setClass(context, IjkVideoPlayerActivity.class);
                                intent.putExtra("MODEL_NO", bean.getContentId());
                                context.startActivity(intent);
                            }
                        }
                    }
                    break;
                    case 2: {
                        //跳h5
                        intent.setClass(context, UnityWebX5Activity.class);
                        // The click parameter is passed on as the page URL.
                        intent.putExtra("url", bean.getClickParam());
                        context.startActivity(intent);
                    }
                    break;
                    case 31: {
                        //跳商品详情
                        intent.setClass(context, ModelDetailActivity.class);
                        // The content id goes under MODEL_NO, the same key the players read.
                        intent.putExtra("MODEL_NO", bean.getContentId());
                        context.startActivity(intent);
                    }
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
