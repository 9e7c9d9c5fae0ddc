/*
 * Extends CommonDialog with a single first button, plus title and message setters that return
 * UpdateDialog for chained calls. Builder calls such as addFirstButton run before the dialog is
 * shown and only prepare views; onCreateView then places them into the inflated layout. The button
 * checks storage permission before running the caller's listener.
 */
package com.zalvafen.video.ar.update;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zalvafen.video.ar.R;
import com.zalvafen.video.ar.activity.BaseActivity;
import com.zalvafen.video.ar.common.AppContextHolder;
import com.zalvafen.video.ar.utils.ActivityStack;

public class UpdateDialog extends CommonDialog {
    /**
     * setTitle and setContent route through applyTitle and applyMessage, which call the superclass
     * versions directly; calling this.setTitle there instead would recurse without end.
     */
    @Override
    public CommonDialog setTitle(String title) {
        return applyTitle(title);
    }


    @Override
    public CommonDialog setContent(String content) {
        return applyMessage(content);
    }

    private LinearLayout downloadButtonLayout;
    private View downloadButtonView;

    private View sizeProgressView;
    private LinearLayout progressLayout;

    private ProgressBar sizeProgressBar;
    private TextView loadedSizeText;
    private TextView totalSizeText;
    /**
     * Its body is empty, so a grant starts nothing and the button must be tapped again.
     */
    BaseActivity.PermissionCallback permissionCallback = new BaseActivity.PermissionCallback() {
        @Override
        public void onPermissionResult(int requestCode, String[] permissions) {

        }
    };

    public UpdateDialog() {
        super();
    }


    public UpdateDialog(boolean isFullScreen) {
        super(isFullScreen);
    }

    private LinearLayout buttonRowLayout;

    /**
     * Adds the prepared button view to layout_button_frist, replacing that layout's children, and
     * shows the button row; addFirstButton must therefore run before the view is created.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        downloadButtonLayout = (LinearLayout) view.findViewById(R.id
                .layout_button_frist);
        buttonRowLayout = (LinearLayout) view.findViewById(R.id.layout_button);
        if (downloadButtonView != null) {
            buttonRowLayout.setVisibility(View.VISIBLE);
            downloadButtonLayout.removeAllViews();
            downloadButtonLayout.addView(downloadButtonView);
            downloadButtonLayout.setVisibility(View.VISIBLE);
        }
        if (sizeProgressView != null) {
            progressLayout = (LinearLayout) view.findViewById(R.id.layout_progress_bar);
            progressLayout.addView(sizeProgressView);
            sizeProgressBar = (ProgressBar) progressLayout.findViewById(R.id.dialog_notify_progress);
            loadedSizeText = (TextView) progressLayout.findViewById(R.id.dialog_loadded_size);
            totalSizeText = (TextView) progressLayout.findViewById(R.id.dialog_total_size);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * The casts assume that CommonDialog's setters return this same dialog instance.
     */
    public UpdateDialog applyTitle(String title) {
        return (UpdateDialog) super.setTitle(title);
    }

    public UpdateDialog applyMessage(String content) {
        return (UpdateDialog) super.setContent(content);
    }


    /**
     * Inflates the button with no parent so that onCreateView can attach it later. A click does
     * nothing until storage permission is held. After that, the label changes to the downloading
     * text before the caller's listener runs, even if the listener then declines to start another
     * download. listener must not be null.
     */
    public UpdateDialog addFirstButton(String text, final View.OnClickListener listener) {
        downloadButtonView = LayoutInflater.from(AppContextHolder.getInstance().getContext()).inflate(R.layout.dialog_frist_button, null);
        final Button button = (Button) downloadButtonView.findViewById(R.id.dialog_common_bt_frist);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkStoragePermission()) {
                    return;
                }
                button.setText("正在下载...");
                listener.onClick(v);
            }
        });

        return this;
    }

    /**
     * Delegates to showProgressBar and casts the result, so chained calls keep the UpdateDialog
     * type.
     */
    public UpdateDialog setDefaultMode() {
        return (UpdateDialog) showProgressBar();
    }

    /**
     * Works like UpdateChecker.hasStoragePermission but registers this dialog's empty callback. It
     * returns true when there is no top activity and assumes the top activity is a BaseActivity.
     */
    private boolean checkStoragePermission() {
        Activity topActivity = ActivityStack.getInstance().getTopActivity();
        if (topActivity != null) {
            if (ContextCompat.checkSelfPermission(topActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                BaseActivity baseActivity = (BaseActivity) topActivity;
                baseActivity.setPermissionCallback(permissionCallback);
                baseActivity.getPermissionHelper().requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 101);
                return false;
            }
        }
        return true;
    }
}
