package com.zalvafen.video.ar.engine;

/**
 * Description: 播放引擎
 * 播放器每秒检查一次网络，非移动网络(0)和WiFi(1)时由引擎刷新
 */
public interface PlayerEngine {

    /**
     * 刷新播放引擎
     */
    void update();
}
