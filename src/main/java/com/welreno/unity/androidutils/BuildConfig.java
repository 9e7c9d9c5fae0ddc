package com.welreno.unity.androidutils;

/**
 * 本库的构建配置（发布版）
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;

    private BuildConfig() {
    }
}
