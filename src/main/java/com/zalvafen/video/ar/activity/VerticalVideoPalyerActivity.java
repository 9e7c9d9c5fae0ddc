/*
 * Portrait video page that adds a cover image over the shared player. The cover URL comes from the
 * "cover" extra, and the cover is hidden once play info arrives.
 */
package com.zalvafen.video.ar.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.zalvafen.video.ar.R;
import com.zalvafen.video.ar.bean.VideoPlayInfo;
import com.zalvafen.video.ar.utils.ImageLoader;

/**
 * 竖屏视频播放页：按MODEL_NO播放视频，取到播放信息前显示传入的封面cover
 */
public class VerticalVideoPalyerActivity extends VideoPlayActivity {

    private ImageView coverImage;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_vertical_video_player;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        coverImage = (ImageView) findViewById(R.id.video_cover);
        // super.onCreate has already set the layout, so the cover view exists here.
        // R.drawable.video_cover_default is passed as the fallback image.
        ImageLoader.loadImage(this, getIntent().getStringExtra("cover"), coverImage, R.drawable.video_cover_default);
    }

    @Override
    public void showPlayInfo(VideoPlayInfo playInfo, int currentQualityIndex) {
        // 视频交给播放器后封面让出画面，准备中由播放器的loading_view显示
        coverImage.setVisibility(View.GONE);
        super.showPlayInfo(playInfo, currentQualityIndex);
    }
}
