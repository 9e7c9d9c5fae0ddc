/*
 * A WebView subclass on the X5 SDK that adds nothing beyond its two-argument constructor.
 */
package com.zalvafen.video.ar.web;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

/**
 * 网页容器：腾讯X5内核的WebView，设置与回调由 UnityWebX5Activity 负责
 */
public class X5WebView extends WebView {

    public X5WebView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }
}
