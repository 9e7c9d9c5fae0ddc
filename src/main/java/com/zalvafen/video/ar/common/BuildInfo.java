package com.zalvafen.video.ar.common;

/**
 * 构建信息
 */
public class BuildInfo {
    // 未记录播放器版本时上报的版本号
    public static final String DEFAULT_PLAYER_VERSION = "1.0.0";
}
