/*
 * Base for the video pages. It sets the layout from the subclass, keeps the screen on, places a
 * player fragment in the container, and asks the player presenter to play the MODEL_NO from the
 * launch intent. The presenter answers with showPlayInfo, which fills the shared PlayData from the
 * chosen quality and binds it to the fragment. It can instead answer with one of three failure
 * callbacks, each of which shows a toast and closes the page. The fragment reports back through
 * PlaybackCallback, and only its stop closes the page.
 */
package com.zalvafen.video.ar.activity;

import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Toast;

import com.zalvafen.video.ar.R;
import com.zalvafen.video.ar.bean.PlayData;
import com.zalvafen.video.ar.bean.VideoPlayInfo;
import com.zalvafen.video.ar.mediaplayer.PlaybackCallback;
import com.zalvafen.video.ar.mediaplayer.VideoPlayerFragment;
import com.zalvafen.video.ar.module.player.PlayerContract;
import com.zalvafen.video.ar.module.player.PlayerPresenter;

/**
 * 视频播放页的基类：播放页前台时BaseActivity记录视频播放状态
 * 页面承载VideoPlayerFragment，按传入的MODEL_NO先鉴权再取播放信息，播放服务端给出的视频
 */
public abstract class VideoPlayActivity extends BaseActivity<PlayerContract.Presenter>
        implements PlayerContract.View, PlaybackCallback {

    /**
     * 视频（内容）编号
     */
    protected String modelNo;
    /**
     * Created and added in onCreate. Window focus changes and play info are forwarded to it.
     */
    protected VideoPlayerFragment playerFragment;

    /**
     * @return 页面布局，其中R.id.player_fragment_container放播放器
     */
    protected abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(getLayoutId());
        // Null if the extra is missing. The value is passed unchanged to the presenter and to
        // PlayData.
        modelNo = getIntent().getStringExtra("MODEL_NO");

        playerFragment = VideoPlayerFragment.newInstance();
        playerFragment.setCallback(this);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.player_fragment_container, playerFragment)
                .commit();

        // presenter must already be set here. Results come back through the View callbacks below.
        presenter.play(this, modelNo);
    }

    @Override
    public void setPresenter(PlayerContract.Presenter presenter) {
        // A non-null argument is ignored. Only the null case assigns a new PlayerPresenter.
        if (presenter == null)
            this.presenter = new PlayerPresenter(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // 得到焦点且画面可用时播放器开始播放，失去焦点时暂停
        playerFragment.handleWindowFocus(hasFocus);
    }

    /**
     * 播放presenter选中清晰度的视频
     */
    @Override
    public void showPlayInfo(VideoPlayInfo playInfo, int currentQualityIndex) {
        // currentQualityIndex must be a valid index into the videos list. For example, index 1 of
        // three qualities picks the second entry's id and URL.
        VideoPlayInfo.VideoBean video = playInfo.getInfo().getVideos().get(currentQualityIndex);
        // PlayData is one shared instance, so these values overwrite whatever the previous video
        // left there.
        PlayData playData = PlayData.getInstance();
        playData.setContentId(modelNo);
        playData.setTitle(playInfo.getInfo().getTitle());
        playData.setQuality(video.getQualityid());
        playData.setPlayUrlNowSelect(video.getPlayUrl());
        playerFragment.bindPlayData(playData);
    }

    @Override
    public void showAuthFailed() {
        Toast.makeText(this, R.string.player_auth_failed, Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void showLoadFailed() {
        Toast.makeText(this, R.string.player_load_failed, Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void showError() {
        Toast.makeText(this, R.string.net_error_warning, Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * 加载中由播放器自己的loading_view显示，直到视频准备好
     */
    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void onStarted() {

    }

    @Override
    public void onPaused() {

    }

    /**
     * 播放器的返回键
     */
    @Override
    public void onStopped() {
        finish();
    }
}
