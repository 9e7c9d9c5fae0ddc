package com.zalvafen.video.ar.common;

/**
 * 测试开关
 */
public class TestFlags {
    // 打开后播放器按测试指定的类型创建
    public static boolean enabled = false;
}
