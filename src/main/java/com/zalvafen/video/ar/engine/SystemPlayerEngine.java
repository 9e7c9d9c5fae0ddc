package com.zalvafen.video.ar.engine;

/**
 * Description: 系统播放引擎
 * 引擎忙时系统播放器不开始播放
 */
public interface SystemPlayerEngine extends PlayerEngine {

    /**
     * @return 引擎是否正忙
     */
    boolean isBusy();
}
