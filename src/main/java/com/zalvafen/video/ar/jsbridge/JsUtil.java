/*
 * Single shared instance that carries script strings from JsBridge to whoever registered a
 * JsResultListener. dispatchMessage may be called from any thread: it wraps the string in a
 * Message for a Handler on the main looper, which hands it to the listener. The class also holds
 * the action and callback key names JsBridge matches, and buildResult for small code and msg
 * replies.
 */
package com.zalvafen.video.ar.jsbridge;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zalvafen.video.ar.utils.Logger;

import org.json.JSONObject;

public class JsUtil {

    public static String successCbKey = "successCb";


    public static String errorCbKey = "errorCb";


    public static String cancelCbKey = "cancelCb";


    public static String openPageKey = "open_page";


    public static String getUserInfoKey = "get_user_info";


    public static String openLoginKey = "open_login";


    public static String exitLoginKey = "exit_login";


    public static String getDeviceInfoKey = "get_device_info";


    public static String enableFunctionKey = "enable_function";


    public static String setShareInfoKey = "set_shareInfo";


    public static String getShareDialogKey = "get_share_dialog";


    public static String openInBrowserKey = "open_in_browser";

    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The listener is read when the message is handled, not when it is sent, so a string
            // dispatched while none is set is dropped.
            JsResultListener listener = JsUtil.this.listener;
            if (listener != null) {
                listener.onJsResult(msg.obj.toString());
            }
        }
    };
    private JsResultListener listener;

    /**
     * Replaces any earlier listener; passing null stops delivery.
     */
    public void setListener(JsResultListener listener) {
        this.listener = listener;
    }

    protected JsUtil() {
    }

    private static JsUtil instance = null;

    public static final JsUtil getInstance() {
        if (instance == null)
            instance = new JsUtil();
        return instance;
    }

    public void dispatchMessage(String js) {
        Logger.debug("JsUtil", "js：%s", js);
        Message msg = Message.obtain();
        msg.obj = js;
        msg.what = 0;
        handler.sendMessage(msg);
    }

    /**
     * Produces a two-key object such as {"code":-1,"msg":"x"} in string form, which JsBridge
     * embeds between quotes in a script.
     */
    public static String buildResult(int resultCode, String msg) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("code", resultCode);
            obj.put("msg", msg);
        } catch (Exception er) {
            er.printStackTrace();
        }
        return obj.toString();
    }
}
