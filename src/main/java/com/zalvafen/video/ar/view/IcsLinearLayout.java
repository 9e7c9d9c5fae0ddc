/*
 * A LinearLayout made only from code, styled by the theme entry that themeAttr names, with no XML
 * attributes.
 */
package com.zalvafen.video.ar.view;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * TabPageIndicator的tab容器：水平排列的LinearLayout，分割线等属性取自主题中themeAttr所指的样式
 */
public class IcsLinearLayout extends LinearLayout {

    public IcsLinearLayout(Context context, int themeAttr) {
        super(context, null, themeAttr);
    }
}
