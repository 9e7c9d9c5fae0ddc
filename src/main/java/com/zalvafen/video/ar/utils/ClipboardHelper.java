/*
 * Lazily created singleton that puts plain text on the system clipboard and confirms with a short
 * toast.
 */
package com.zalvafen.video.ar.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Toast;

import com.zalvafen.video.ar.R;

/**
 * 剪切板助手
 */

public class ClipboardHelper {

    private static ClipboardHelper instance;
    private Context context;
    private ClipboardManager clipboardManager;
    //剪切板Data对象
    private ClipData clipData;

    /**
     * The context given on the first call is kept for the singleton's lifetime; contexts passed on
     * later calls are ignored.
     */
    public static ClipboardHelper getInstance(Context context){
        if(instance == null){
            instance = new ClipboardHelper(context);
        }
        return instance;
    }

    private ClipboardHelper(Context context) {
        this.context = context;
        clipboardManager = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    /**
     * 复制文本到剪切板并提示复制成功
     * @param content
     */
    public void copyText(String content){
        //创建ClipData对象
        clipData = ClipData.newPlainText("text", content);
        // Replaces whatever clip was there; the toast text comes from the copy_link_success string
        // resource.
        clipboardManager.setPrimaryClip(clipData);
        Toast.makeText(context, context.getResources().getString(R.string.copy_link_success),Toast.LENGTH_SHORT).show();
    }

}
