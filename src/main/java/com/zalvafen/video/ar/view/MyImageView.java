/*
 * An AppCompatImageView subclass that adds no behaviour: each constructor just forwards to the
 * matching superclass constructor, so it acts exactly like its parent.
 */
package com.zalvafen.video.ar.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 布局中使用的图片控件：启动页的加载占位图、用户中心的头像
 */
public class MyImageView extends AppCompatImageView {

    public MyImageView(Context context) {
        super(context);
    }

    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
