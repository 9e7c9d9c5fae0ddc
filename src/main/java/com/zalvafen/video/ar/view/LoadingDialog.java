/*
 * Builds a centered loading dialog with an optional message line and starts its frame animation
 * once the window gains focus. The most recently created dialog is kept in a static field, which
 * cancel and dismiss clear, and the focus callback checks that field, so it does nothing once the
 * dialog has been closed.
 */
package com.zalvafen.video.ar.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvafen.video.ar.R;

public class LoadingDialog extends Dialog {

    /**
     * Last dialog returned by createLoadingDialog; each call replaces it, and cancel or dismiss on
     * any instance sets it to null.
     */
    private static LoadingDialog sInstance;

    public LoadingDialog(Context context, int themeId) {
        super(context, themeId);
    }

    /**
     * @param cancelable
     *            点击其他区域能否取消dialog
     */
    public static LoadingDialog createLoadingDialog(Context context, String text, String hint, boolean cancelable) {

        sInstance = new LoadingDialog(context, R.style.CustomProgressDialog);

        // 设置布局
        sInstance.setContentView(R.layout.myprogressdialog);
        sInstance.setCancelable(cancelable);
        sInstance.getWindow().getAttributes().gravity = Gravity.CENTER;
        TextView textView = sInstance.findViewById(R.id.tv_message);

        // A null or empty hint hides the message view entirely instead of leaving a blank line.
        if (hint == null || hint.equals("")) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(hint);
        }
        return sInstance;
    }

    @Override
    public void cancel() {
        super.cancel();
        sInstance = null;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        sInstance = null;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (sInstance == null) {
            return;
        }

        ImageView imageView = sInstance.findViewById(R.id.loadingImageView);
        AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getBackground();
        animationDrawable.start();
    }
}
