/*
 * A popup window that holds share, open-in-browser and refresh buttons and forwards their clicks
 * to a ShareListener. The caller passes in the inflated view and the size. The constructor finds
 * the three buttons in that view and registers the popup as their click handler. Two setters hide
 * or show buttons and then relayout the shown window.
 */
package com.zalvafen.video.ar.capture;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalvafen.video.ar.R;

/**
 * Description: 提示框
 */
public class SharePopup extends PopupWindow implements View.OnClickListener {
    private ShareListener listener;

    // 控件
    private TextView shareButton, openInBrowserButton, refreshButton;

    /**
     * popView must contain the share, openInBrowser and refresh ids, or bindViews will fail on a
     * null view.
     */
    public SharePopup(Context context, int width, int height, View popView, ShareListener listener) {
        super(popView, width, height);

        this.listener = listener;

        // 配置控件
        bindViews(popView);
    }

    private void bindViews(View view) {
        // 分享
        shareButton = view.findViewById(R.id.share);
        shareButton.setOnClickListener(this);

        // 浏览器打开
        openInBrowserButton = view.findViewById(R.id.openInBrowser);
        openInBrowserButton.setOnClickListener(this);

        // 刷新
        refreshButton = view.findViewById(R.id.refresh);
        refreshButton.setOnClickListener(this);
    }

    @Override
    public void setContentView(View pView) {
        super.setContentView(pView);
    }

    /**
     * Each button maps to one listener method. A null listener makes every click a no-op, and the
     * popup stays open.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.share:
                if (listener != null) {
                    listener.onShare();
                }
                break;
            case R.id.openInBrowser:
                if (listener != null) {
                    listener.onOpenInBrowser();
                }
                break;
            case R.id.refresh:
                if (listener != null) {
                    listener.onRefresh();
                }
                break;
            default:
                break;
        }
    }

    /** 外部接口 */
    public interface ShareListener {
        /** 刷新 */
        void onRefresh();

        /** 浏览器中打开 */
        void onOpenInBrowser();

        /** 分享 */
        void onShare();
    }

    /** 外部接口 */
    public void setShareVisible(boolean hidden) {
        // The parameter means "hide": true gives GONE, false gives VISIBLE. update() applies the
        // change to a popup that is already showing.
        shareButton.setVisibility(hidden ? View.GONE : View.VISIBLE);
        update();
    }

    /** 外部接口 */
    public void setOpenInBrowserVisible(boolean hidden) {
        openInBrowserButton.setVisibility(hidden ? View.GONE : View.VISIBLE);
        update();
    }

}
