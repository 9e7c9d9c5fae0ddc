/*
 * Outlines a view as a rounded rectangle covering its whole current width and height, using the
 * fixed pixel radius given at construction.
 */
package com.zalvafen.video.ar.view;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * 圆角轮廓：视图的轮廓为按给定半径(px)取圆角的矩形
 */
public class RoundedOutlineProvider extends ViewOutlineProvider {
    private final float radius;

    public RoundedOutlineProvider(float radius) {
        this.radius = radius;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
    }
}
