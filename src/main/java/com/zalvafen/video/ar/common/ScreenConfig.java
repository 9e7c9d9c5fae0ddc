/*
 * Static, mutable screen metrics shared across the app. Every value is zero until written.
 */
package com.zalvafen.video.ar.common;

/**
 * 屏幕参数（像素），由BaseApplication启动时写入
 */
public class ScreenConfig {
    // 竖屏宽高：宽为短边，高为长边
    public static int screenWidth;
    public static int screenHeight;
    public static int screenWidthAlt;
    public static int screenHeightAlt;
    // 播放器提示框的纵向偏移
    public static int yOffset;
    public static int screenDensityDpi;
    public static float screenDensity;
}
