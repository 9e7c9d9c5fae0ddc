/*
 * Supplies one icon resource id per tab index, zero meaning none.
 */
package com.zalvafen.video.ar.view;

/**
 * 由TabPageIndicator的PagerAdapter实现，为每个tab提供标题左侧图标的资源id（0表示无图标）
 */
public interface TabWidthProvider {

    int getIconResId(int index);
}
