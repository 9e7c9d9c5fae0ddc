/*
 * Adds no behavior of its own. The constructor passes everything to SharePopup, and the listener
 * type only narrows ShareListener under a menu-specific name.
 */
package com.zalvafen.video.ar.capture;

import android.content.Context;
import android.view.View;

/**
 * Description: 网页右上角的更多菜单（分享、浏览器打开、刷新），即 SharePopup 的弹框
 */
public class MenuPopupWindow extends SharePopup {

    /**
     * popView 需含 share、openInBrowser、refresh 三个控件
     */
    public MenuPopupWindow(Context context, int width, int height, View popView, OnMenuClickListener listener) {
        super(context, width, height, popView, listener);
    }

    /** 外部接口 */
    public interface OnMenuClickListener extends ShareListener {
    }
}
