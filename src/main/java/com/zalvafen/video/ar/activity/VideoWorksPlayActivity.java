/*
 * Plays one work's video: the launching intent supplies a parcelable bean. The bean's cover image
 * is shown as a thumbnail and its play URL is handed to a VideoView. onCreate reads the bean, then
 * binds the views and sets the path, then starts playback and attaches the player listeners; each
 * step uses what the step before it set. While the video plays, player info events toggle a
 * buffering spinner, turn on looping and fade the thumbnail away. A play button toggles pause and
 * resume, a back button closes the page, and playback is stopped in onDestroy.
 */
package com.zalvafen.video.ar.activity;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.bumptech.glide.request.RequestOptions;
import com.zalvafen.video.ar.R;
import com.zalvafen.video.ar.bean.VideoWorksPlaysBean;

/**
 * 作品视频播放页面
 */
public class VideoWorksPlayActivity extends BaseActivity implements View.OnClickListener {

    private VideoView videoView;
    private ImageView thumbView;
    private ImageView playButton;
    private VideoWorksPlaysBean videoWorks;
    private MediaPlayer mediaPlayer;
    /**
     * The same loading image is used as the placeholder while the cover loads, as the fallback
     * when the cover URL is null, and as the image shown on a load error.
     */
    private RequestOptions imageOptions = new RequestOptions().placeholder(R.mipmap.loading_pic).
            fallback(R.mipmap.loading_pic).error(R.mipmap.loading_pic);
    private Context context;
    private TextView backButton;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Glide in initViews uses this reference to tie the image request to the activity.
        this.context = this;
        setContentView(R.layout.activity_videoworks_play);
        // Must run before initViews, which reads videoWorks.
        readVideoWorks();
        // This sets the video path, and setupPlayer then starts playback of that path, so these
        // two calls must stay in this order.
        initViews();
        initExtras();
        setupPlayer();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (videoView != null) {
            // stopPlayback stops the video and releases the VideoView's media player, so playback
            // does not go on after the page closes.
            videoView.stopPlayback();
        }
    }


    private void readVideoWorks() {
        // The launching intent must carry extras with a parcelable under the key "dates". Without
        // extras, getExtras() returns null and this line throws. A missing key leaves videoWorks
        // null, and initViews then throws.
        videoWorks = getIntent().getExtras().getParcelable("dates");
    }

    protected void initViews() {
        backButton = (TextView) this.findViewById(R.id.videowork_play_back);
        // The activity itself is the click listener, and onClick finishes the page for this view.
        backButton.setOnClickListener(this);

        videoView = (VideoView) this.findViewById(R.id.videoplay_works_video);
        thumbView = (ImageView) this.findViewById(R.id.videoplay_works_img_thumb);
        playButton = (ImageView) this.findViewById(R.id.videoplay_works_img_play);
        progressBar = (ProgressBar) this.findViewById(R.id.videoplay_works_progressBar);
        // 加载封面缩略图
        com.bumptech.glide.Glide.with(context).load(videoWorks.getImageUrls())
                .transition(new com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions().crossFade())
                .apply(imageOptions).into(thumbView);
        // VideoView only records the path here; the stream is opened and prepared asynchronously
        // once the view's surface exists.
        videoView.setVideoPath(videoWorks.getPlayUrls());
    }

    @Override
    public void setPresenter(Object presenter) {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void onClick(View view) {
        // Only the back button is wired to this listener, so any other id matches no case and does
        // nothing.
        switch (view.getId()) {
            case R.id.videowork_play_back://返回销毁当前页面
                finish();
                break;
        }
    }

    @Override
    public void showError() {

    }

    private void initExtras() {

    }

    private void setupPlayer() {
        // VideoView keeps this start request and plays as soon as preparation finishes. Player
        // callbacks reach the main thread only after onCreate returns, so the listeners set below
        // are in place in time.
        videoView.start();
        videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
                Log.e("VideoWorksPlayActivity", "执行播放");
                // Any other info code hides the spinner, including buffering end.
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    progressBar.setVisibility(View.VISIBLE);
                } else {
                    progressBar.setVisibility(View.GONE);
                }
                if (null != VideoWorksPlayActivity.this.mediaPlayer) {
                    VideoWorksPlayActivity.this.mediaPlayer = mediaPlayer;
                }
                // Looping is turned on at the first info event, so the video restarts at its end
                // instead of stopping; it is set again on every later event.
                mediaPlayer.setLooping(true);
                // Fades the cover thumbnail to fully transparent over 200 ms so the video frames
                // show through. The view stays in the layout.
                thumbView.animate().alpha(0f).setDuration(200).start();
                // Returning true marks the info event as handled.
                return true;
            }
        });
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // Buffering progress is only logged here, for example percent=40 when 40% of the
                // stream is buffered; the spinner is driven by onInfo.
                mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                    @Override
                    public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
                        Log.e("VideoWorksPlayActivity", "percent=" + percent);
                    }
                });
            }
        });


        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                Log.e("VideoWorksPlayActivity", "what=" + what + "||extra=" + extra);
                // Returning false leaves the error unhandled here, so MediaPlayer goes on to call
                // the completion listener and VideoView applies its own default error handling.
                return false;
            }
        });
        playButton.setOnClickListener(new View.OnClickListener() {
            boolean playing = true;

            @Override
            public void onClick(View view) {
                // The branch follows the player's actual state. While the video plays, a tap fades
                // the button in and pauses; otherwise it fades the button out and resumes.
                if (videoView.isPlaying()) {
                    playButton.animate().alpha(1).start();
                    videoView.pause();
                    playing = false;
                } else {
                    playButton.animate().alpha(0).start();
                    videoView.start();
                    playing = true;
                }
            }
        });
    }
}
