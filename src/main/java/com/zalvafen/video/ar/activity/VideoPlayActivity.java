package com.zalvafen.video.ar.activity;

import com.zalvafen.video.ar.base.BasePresenter;

/**
 * 视频播放页的基类：播放页前台时BaseActivity记录视频播放状态
 */
public abstract class VideoPlayActivity<T extends BasePresenter> extends BaseActivity<T> {
}
