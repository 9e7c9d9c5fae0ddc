package com.zalvafen.video.ar.mediaplayer;

/**
 * Description: 播放回调
 */
public interface PlaybackCallback {
    /**
     * 开始播放
     */
    void onStarted();

    /**
     * 暂停播放
     */
    void onPaused();

    /**
     * 停止播放
     */
    void onStopped();
}
