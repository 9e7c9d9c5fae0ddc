/*
 * Supplies the landscape layout to the shared video page, which does all the playback work.
 */
package com.zalvafen.video.ar.activity;

import com.zalvafen.video.ar.R;

/**
 * 横屏视频播放页：按MODEL_NO播放视频
 */
public class IjkVideoPlayerActivity extends VideoPlayActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ijk_video_player;
    }
}
