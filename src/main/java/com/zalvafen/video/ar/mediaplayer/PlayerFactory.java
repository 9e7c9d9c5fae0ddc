/*
 * Picks which BaseVideoPlayer to use, trying a fixed order of sources until one gives a player.
 * First come the test type (only when TestFlags.enabled) or the forced type. Next comes the user
 * preference "on" for the IJK player. Finally the system player is the default. The IJK player is
 * chosen only when UserManager reports it supported. Debug toasts are posted through a lazily
 * created shared Handler.
 */
package com.zalvafen.video.ar.mediaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.zalvafen.video.ar.common.AppContextHolder;
import com.zalvafen.video.ar.common.TestFlags;
import com.zalvafen.video.ar.common.UserManager;
import com.zalvafen.video.ar.utils.CommonUtils;
import com.zalvafen.video.ar.utils.Logger;
import com.zalvafen.video.ar.utils.UserPrefs;

/**
 * Description: 创建播放器
 */

public class PlayerFactory {

    private static int testPlayerType = 0;//0不测试，1系统播放器，2ijkPlayer播放器
    /**
     * Public and static, so any caller can change the choice for every later createPlayer call.
     */
    public static int forcedPlayerType = 0;//0走智能判断；1:IJK播放器；2系统播放器
    private static Handler toastHandler = null;

    public static BaseVideoPlayer createPlayer(Context context) {
        BaseVideoPlayer player = null;
        if (testPlayerType == 0 || !TestFlags.enabled) {//判断，强行
            if (forcedPlayerType != 0) {
                // A forced type of 1 on a device without IJK support, or any other nonzero value,
                // leaves player null. Selection then falls through to the preference check.
                if (forcedPlayerType == 1 && UserManager.getInstance().isIjkSupported()) {
                    player = IjkPlayer.getInstance();
                    if (Logger.isEnabled()) showToast(context, "测试使用->IJK播放器");
                } else if (forcedPlayerType == 2) {
                    player = SystemMediaPlayer.getInstance();
                    showToast(context, "本地强制->系统播放器");
                }
            }
        } else {
            if (testPlayerType == 1) {
                player = SystemMediaPlayer.getInstance();
                showToast(context, "测试使用->系统播放器");
            } else if (testPlayerType == 2 && UserManager.getInstance().isIjkSupported()) {
                player = IjkPlayer.getInstance();
                if (Logger.isEnabled()) showToast(context, "测试使用->IJK播放器");
            }
        }

        if (player == null) {
            Log.d("MediaplayerUtil", "selfPlayer " + UserPrefs.getInstance().getSelfPlayer());
            String selfPlayer = UserPrefs.getInstance().getSelfPlayer();
            if ("on".equals(selfPlayer) && UserManager.getInstance().isIjkSupported()) {
                if (Logger.isEnabled()) showToast(context, "测试使用->IJK播放器");
                player = IjkPlayer.getInstance();
            }
        }

        // Reached when no rule matched, so the method never returns null.
        if (player == null) {
            player = SystemMediaPlayer.getInstance();
            if (Logger.isEnabled()) showToast(context, "默认->系统播放器");
        }
        return player;
    }

    private static void showToast(Context context, String text) {
        if (toastHandler == null) {
            // Created with no Looper argument, so it binds to the looper of the thread that first
            // calls showToast. That thread must have a looper.
            toastHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case 0:
                            try {
                                Object[] data = (Object[]) msg.obj;
                                Context c = (Context) data[0];
                                String text = (String) data[1];
                                Toast.makeText(c, text, Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                    }
                }
            };
        }
        // Drops a toast that is still queued, so quick repeated calls show only the latest text.
        toastHandler.removeMessages(0);
        Message msg = toastHandler.obtainMessage(0, new Object[]{context, text});
        toastHandler.sendMessage(msg);
    }

    /**
     * @return 播放器类别：0 为系统播放器，否则为播放器版本
     */
    public static String getPlayerTypeName() {
        String type = "";
        try {
            // Goes through the same selection as playback, including its toasts. An exception
            // leaves the result as the empty string.
            BaseVideoPlayer player = createPlayer(AppContextHolder.getInstance().getContext());
            if (player instanceof SystemMediaPlayer) {
                type = "0";
            } else {
                type = CommonUtils.getPlayerVersion();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return type;
    }
}
