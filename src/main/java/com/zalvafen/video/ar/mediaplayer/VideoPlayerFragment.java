/*
 * Runs a video playback screen as an AndroidX fragment. It inflates the player layout, gets the
 * shared BaseVideoPlayer from PlayerFactory, wires the player's callbacks and shows a control
 * overlay with play/pause, a seek bar and time labels. Playback starts through onDismiss, which
 * calls playNewVideo only once the host has reported window focus through handleWindowFocus, the
 * player is prepared and PlayData is present. Vertical scrolls on the left or right half of the
 * video change a brightness or volume figure, and horizontal drags move a seek target; each is
 * shown in a PlayerToastPopup hint while in landscape. A Handler hides the overlay after a timeout
 * and, while the overlay is visible and the video plays, refreshes the progress views about once a
 * second.
 */
package com.zalvafen.video.ar.mediaplayer;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zalvafen.video.ar.R;
import com.zalvafen.video.ar.bean.PlayData;
import com.zalvafen.video.ar.common.ScreenConfig;
import com.zalvafen.video.ar.mediaplayer.BaseVideoPlayer.AspectRatio;
import com.zalvafen.video.ar.mediaplayer.BaseVideoPlayer.CompletionListener;
import com.zalvafen.video.ar.mediaplayer.BaseVideoPlayer.DismissListener;
import com.zalvafen.video.ar.mediaplayer.BaseVideoPlayer.DragListener;
import com.zalvafen.video.ar.mediaplayer.BaseVideoPlayer.ErrorListener;
import com.zalvafen.video.ar.mediaplayer.BaseVideoPlayer.GestureListener;
import com.zalvafen.video.ar.mediaplayer.BaseVideoPlayer.InfoListener;
import com.zalvafen.video.ar.mediaplayer.BaseVideoPlayer.PlayerListener;
import com.zalvafen.video.ar.mediaplayer.BaseVideoPlayer.PreparedListener;
import com.zalvafen.video.ar.mediaplayer.BaseVideoPlayer.SeekListener;
import com.zalvafen.video.ar.mediaplayer.BaseVideoPlayer.StartListener;
import com.zalvafen.video.ar.mediaplayer.BaseVideoPlayer.TimeListener;
import com.zalvafen.video.ar.mediaplayer.BaseVideoPlayer.ViewClickListener;
import com.zalvafen.video.ar.mediaplayer.BaseVideoPlayer.ViewSelectListener;
import com.zalvafen.video.ar.mediaplayer.BaseVideoPlayer.VolumeListener;
import com.zalvafen.video.ar.utils.Logger;

/**
 * Registers itself with the player as the view-select, view-click and dismiss listener, so taps on
 * the video and surface events come back into onViewSelect, onViewClick and onDismiss.
 */
public class VideoPlayerFragment extends Fragment implements ViewSelectListener, ViewClickListener, DismissListener
{
    private final String tag = "VideoPlayerFragment";
    private View rootView;
    private Context context;

    private TextView titleText;
    /**
     * The process-wide PlayData singleton. It also holds the orientation flag and the screen-lock
     * state read during drags, and onDestroy clears it.
     */
    private PlayData playData = PlayData.getInstance();
    /**
     * Set by preparePlayback and read by onDismiss as one of its three conditions for starting
     * playback.
     */
    private boolean hasPlayData=false;
    private BaseVideoPlayer player;
    private LinearLayout loadingView;
    private ViewStub errorStub;
    private ProgressBar progressBar;

    private LinearLayout seekBarLayout;
    private TextView playTimeText;
    private SeekBar seekBar;
    private TextView durationText;
    private VideoView videoView;
    private ImageView backButton;

    private RelativeLayout backLayout;
    private LinearLayout bottomBar;
    private ImageView fullscreenButton;
    private ImageView playPauseButton;
    private PlaybackCallback controlCallback;
    private PlayerToastPopup hintDialog;


    private boolean isLandscape;
    /**
     * Static, so it is shared by every instance. Play/pause taps set it, onStop reads it to tell a
     * user pause from a lifecycle pause, and onDestroy resets it to false.
     */
    public static boolean isPaused = false;
    /**
     * -1 means "not yet read": the next volume scroll first loads the current system music volume
     * as a percentage. onGestureStart resets it to -1.
     */
    private int volumePercent = -1;
    private int currentPosition;
    /**
     * -1 means "no drag in progress": the next drag step starts from the player's current
     * position. onDragStart resets it to -1.
     */
    private int seekPosition = -1;
    private int duration;

    public static VideoPlayerFragment newInstance() {
        return new VideoPlayerFragment();
    }

    public enum PlaybackAction
    {
        PLAY,
        PAUSE,
        STOP
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The order matters. context must be set before getPlayer, because
        // PlayerFactory.createPlayer uses it, and before initPlayer, which fetches the
        // AudioManager. The player must exist before initPlayer and preparePlayback dereference
        // it.
        rootView = inflater.inflate(R.layout.fragment_media_player, container, false);
        context = this.getActivity();
        isLandscape = true;
        bindViews(rootView);
        getPlayer();
        initPlayer();
        preparePlayback();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Applied here rather than in onCreateView, after the activity has finished creating; it
        // is skipped when no player could be made.
        if (player != null) player.setAspectRatio(AspectRatio.ORIGINAL);
    }

    private void bindViews(View rootView) {
        titleText = rootView.findViewById(R.id.tv_play_title);
        videoView = rootView.findViewById(R.id.surfaceview);
        loadingView = rootView.findViewById(R.id.loading_view);
        progressBar = rootView.findViewById(R.id.progressbar);
        bottomBar = rootView.findViewById(R.id.player_bottom_bar);
        playPauseButton = rootView.findViewById(R.id.play_pause_btn);
        seekBarLayout = rootView.findViewById(R.id.seekbar_layout);
        playTimeText = rootView.findViewById(R.id.video_playtime);
        seekBar = rootView.findViewById(R.id.seekbar);
        durationText = rootView.findViewById(R.id.video_durationtime);
        fullscreenButton = rootView.findViewById(R.id.open_close_fullscreen);
        errorStub = rootView.findViewById(R.id.player_error);

        backButton = rootView.findViewById(R.id.play_back_btn);
        backLayout = rootView.findViewById(R.id.rl_back);

        // Hands the stop request to the host through the callback given to setCallback, so
        // setCallback has to be called before this button can be tapped.
        backButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                controlCallback.onStopped();
            }
        });

        seekBar.setEnabled(true);
        seekBar.setOnSeekBarChangeListener(new SeekBarListener());

        // Chooses the action from the player's live state, not from isPaused. It records the
        // user's choice in isPaused for onStop, then re-shows the overlay to restart the hide
        // timer.
        playPauseButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                if (!player.isPlaying())
                {
                    applyAction(PlaybackAction.PLAY);
                    isPaused=false;
                }
                else
                {
                    applyAction(PlaybackAction.PAUSE);
                    isPaused=true;
                }
                showOverlay(true);
            }
        });

        // Shows the controls as soon as the views are bound. This also queues the first progress
        // refresh, which does nothing until the player is playing.
        showOverlay(true);
    }

    public void setCallback(PlaybackCallback callback) {
        this.controlCallback = callback;
    }

    /**
     * Only checks the singleton held in playData. When it is present, the call falls through to
     * onDismiss, which starts playback only if focus and preparation allow it.
     */
    private void preparePlayback()
    {
        if (playData == null)
        {
            hasPlayData=false;
            return;
        }

        hasPlayData=true;

        // Gestures on the video are always switched on. bindPlayData switches them on again after
        // preparing.
        player.setTouchEnabled(true);
        onDismiss();
    }

    private void initPlayer()
    {

        // Runs while player is already non-null, so in landscape the video size is set to the
        // screen dimensions before the view is attached.
        setLandscape(isLandscape);
        player.setViewSelectListener(this);
        player.setViewClickListener(this);
        player.setDismissListener(this);
        player.setVideoView(videoView);

        // Captured once so that the gesture listener below can read the music stream's current and
        // maximum volume on each scroll.
        final AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        // Loops the video: on completion it rewinds to 0 and starts again, so the overlay's
        // progress resets rather than the screen ending.
        player.setCompletionListener(new CompletionListener()
        {
            @Override
            public void onCompletion(BaseVideoPlayer player)
            {
                VideoPlayerFragment.this.player.seekTo(0);
                VideoPlayerFragment.this.player.start();
            }
        });

        player.setVolumeListener(new VolumeListener()
        {
            @Override
            public void onVolumeChange(int volume) {
            }
        });

        player.setErrorListener(new ErrorListener()
        {
            @Override
            public boolean onError(BaseVideoPlayer player, int what, int extra)
            {
                return false;
            }
        });

        // Preparation finished, so the spinner is removed and the overlay is shown. This also
        // restarts the progress refresh chain.
        player.setPreparedListener(new PreparedListener()
        {
            @Override
            public void onPrepared(BaseVideoPlayer player)
            {
                Log.d(tag, "加载完成==============");
                loadingView.setVisibility(View.GONE);
                showOverlay(true);
            }
        });

        player.setPlayerListener(new PlayerListener()
        {
        });

        player.setTimeListener(new TimeListener()
        {
            @Override
            public void onTick()
            {
            }

            @Override
            public void onTimeUpdate(int time, long timetick)
            {
            }
        });

        player.setStartListener(new StartListener() {
            @Override
            public void onStartReady() {
            }
        });

        player.setSeekListener(new SeekListener()
        {
            @Override
            public void onSeek(int time, boolean position) {
            }
        });

        // Logs the info code pair and reports it as not handled by returning false.
        player.setInfoListener(new InfoListener()
        {
            @Override
            public boolean onInfo(BaseVideoPlayer player, int what, int extra)
            {
                Log.d("tag", "onError========"+what+"==="+extra);
                return false;
            }
        });


        // changeType and brightPercent live in this listener instance and keep their values
        // between gestures. brightPercent starts at -1, so the first brightness step is clamped up
        // to 3.
        player.setGestureListener(new GestureListener()
        {
            private String changeType = null;
            private int brightPercent = -1;
            @Override
            public void onGestureStart() {
                // At the start of a new gesture, the hint is refreshed with the last value of the
                // matching kind. volumePercent is set back to -1 so that the next volume scroll
                // re-reads the system volume.
                if(changeType == "volumChange")
                {
                    if(isLandscape)
                        hintDialog.seekTo("volumChange", volumePercent);
                    volumePercent = - 1;
                }
                else if(changeType == "brightnessChange")
                {
                    if(isLandscape)
                        hintDialog.seekTo("brightnessChange", brightPercent);
                }
            }
            @Override
            public void onScroll(MotionEvent e1, View scrollView, float distanceY)
            {
                try {
                    int MAX_VOLUME = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                    // Maps the scroll distance to a step. |distanceY| below 0.5 is ignored, 0.5 to
                    // 3 exclusive gives ±1, and anything else gives distanceY/3.5 truncated. For
                    // example, 7 gives 2, -10 gives -2, and exactly 0.5 or 3.2 gives 0.
                    int adjustPercent = 0;
                    //声音
                    if(distanceY <= -0.5|| distanceY >= 0.5)
                    {
                        //判断上划还是下滑还是没滑动
                        if (distanceY > 0.5 && distanceY < 3)
                            adjustPercent = 1;
                        else if (distanceY > -3 && distanceY < -0.5)
                            adjustPercent = -1;
                        else
                            adjustPercent = (int) (distanceY / 3.5);
                    }
                    else
                    {
                        return;
                    }

                    //控制灯光和声音
                    float x = e1.getX();

                    // The touch's starting x is compared with half the screen width, taken from
                    // screenWidth in landscape and screenWidthAlt otherwise. The left half drives
                    // brightness and the right half drives volume.
                    int screenDirection;
                    if(isLandscape)
                        screenDirection = ScreenConfig.screenWidth/2;
                    else
                        screenDirection = ScreenConfig.screenWidthAlt/2;

                    if(x < screenDirection) {
                        Logger.d(tag,"chgScreenBrightness->adjustPercent = " + adjustPercent);
                        //明暗变化
                        adjustPercent = (int)((adjustPercent/100f)*255);
                        Logger.d(tag,"chgScreenBrightness->adjustPercent = " + adjustPercent + " mCurrentBrightPercent=" + brightPercent);
                        brightPercent += adjustPercent;
                        if (brightPercent < 3)
                            brightPercent = 3;
                        else if (brightPercent > 255)
                            brightPercent = 255;

                        if(isLandscape)
                            showHint("brightnessChange", brightPercent);
                    }
                    else
                    {
                        //声音变化
                        if (volumePercent == -1)
                        {//得到初始比例
                            // Integer percentage of the maximum stream volume. For example, volume
                            // 7 of 15 gives 700/15 = 46, which the step then moves within 0 to
                            // 100.
                            int curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                            volumePercent = curVolume * 100 / MAX_VOLUME;
                        }
                        volumePercent += adjustPercent;

                        if (volumePercent < 0)
                            volumePercent = 0;
                        else if (volumePercent > 100)
                            volumePercent = 100;

                        if(isLandscape)
                            showHint("volumChange", volumePercent);
                        Logger.d(tag, "mCurrentVolumePercent = " + volumePercent+"volumeAdjustPercent = " + adjustPercent+"distanceY"+distanceY);
                        changeType = "volumChange";
                    }
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
            }
            @Override
            public void onGestureEnd() {
            }
        });


        player.setDragListener(new DragListener()
        {
            // Shows the previous drag's target in the hint and clears seekPosition, so a new drag
            // measures from the player's position at its first move.
            @Override
            public void onDragStart() {
                if(isLandscape)
                    hintDialog.seekTo("videoSeek", seekPosition);
                seekPosition = -1;
            }

            @Override
            public void onDragMove(View view, float distanceX)
            {
                // When the screen is locked, drags are ignored only in landscape; in portrait they
                // always move the target.
                if(isLandscape)
                {
                    if(playData.isScreenLock())
                    {
                        return;
                    }
                }

                int totalTimeDuration = player.getDuration();
                if (seekPosition == -1)
                {
                    seekPosition = player.getCurrentPosition();
                }
                int positionAdjustProgress = 0;
                int distanceXInt = 0;

                if(distanceX <= -3|| distanceX >= 3)
                {
                    // Steps below 3 pixels either way are ignored. Otherwise the sign is flipped
                    // and the step is cut to thirds. For a 600000 ms video, distanceX -9 gives 3,
                    // then 600000*3/60 = 30000, then /60 = 500 ms. A video of at most 180000 ms
                    // divides by 5 instead: 120000 gives 6000/5 = 1200 ms.
                    distanceXInt = (-(int)distanceX)/3;
                    float TIME_INTERVAL_MS = ((totalTimeDuration * (float)distanceXInt)/60);
                    positionAdjustProgress = (int)(TIME_INTERVAL_MS /60);
                    if(totalTimeDuration <= 60000*3)
                        positionAdjustProgress = (int)(TIME_INTERVAL_MS/5);
                }
                else
                {
                   return;
                }
                Logger.d(tag,"positionAdjustProgress = " + positionAdjustProgress + "distanceX"+(float)distanceXInt);
                // The target adds up across the drag and is clamped to 0 to duration. These
                // callbacks only move the hinted target and set the pause icon; they do not seek.
                seekPosition += positionAdjustProgress;

                if (seekPosition < 0)
                    seekPosition = 0;
                else if (seekPosition > totalTimeDuration)
                    seekPosition = totalTimeDuration;

                if(isLandscape)
                    showHint("videoSeek", seekPosition);
                playPauseButton.setBackgroundResource(R.drawable.biz_video_pause);
                showOverlay(true);
            }

            @Override
            public void onDragEnd()
            {
            }
        });
    }

    /**
     * Keeps a single hint popup: it is updated in place when the kind matches, and dismissed and
     * rebuilt when the kind changes. For example, switching from volume to brightness makes a new
     * popup.
     */
    public void showHint(String type,int progress)
    {
        if (hintDialog == null)
        {
            hintDialog = new PlayerToastPopup(context, type, progress, true);
        }
        else
        {
            if(hintDialog.getPopupType().equals(type))
            {
                hintDialog.updateProgress(progress);
            }
            else
            {
                hintDialog.dismiss();
                hintDialog = null;
                hintDialog = new PlayerToastPopup(context, type, progress, true);
            }
        }
        hintDialog.show();
    }
    /**
     * The host forwards window focus here. Gaining focus tries to start playback through
     * onDismiss, and losing it pauses a playing video without touching isPaused.
     */
    public void handleWindowFocus(boolean hasFocus)
    {
        Logger.d(tag, "--> VideoPlayerFragment onWindowFocusChanged() hasFocus = " + hasFocus+"===="+player.isPlaying());
        hasWindowFocus = hasFocus;
        if(hasFocus)
        {
            onDismiss();
        }
        else if(!hasFocus && player.isPlaying())
        {
            player.pause();
        }
    }

    /**
     * Static and false at first, so no instance plays anything until some host reports focus
     * through handleWindowFocus(true).
     */
    private static boolean hasWindowFocus= false;

    /**
     * Updates the title and the pause icon, then re-runs preparePlayback. preparePlayback checks
     * the singleton in playData, not the data argument passed here.
     */
    public void bindPlayData(PlayData data)
    {
        titleText.setText(data.getTitle());
        data.setPlayUrlNowSelect(data.getPlayUrlNowSelect());
        playPauseButton.setBackgroundResource(R.drawable.biz_video_pause);
        preparePlayback();
        player.setTouchEnabled(true);
    }

    /**
     * Stores the orientation in the shared PlayData even before a player exists. Only landscape
     * resizes the video, to the screen's width and height.
     */
    public void setLandscape(boolean landscape) {
        playData.setLand(landscape);
        if (player == null)
            return;
        if(landscape)
            player.setVideoSize(ScreenConfig.screenWidth,ScreenConfig.screenHeight,landscape);
    }

    /**
     * Needs context to be set already, as onCreateView does before calling it.
     */
    public BaseVideoPlayer getPlayer() {
        // The player is the shared instance PlayerFactory chooses, created on first use.
        if (player == null)
        {
            player = PlayerFactory.createPlayer(context);
        }
        return player;
    }

    @Override
    public void onDismiss()
    {
        if (player == null)
            return;
        Log.d("tag", "onSurfaceViewCreated============"+hasWindowFocus+"=="+player.isPrepared()+"==="+hasPlayData);
        // Plays the selected URL only when the window has focus, the player is prepared, and play
        // data is present; otherwise the call does nothing.
        if(hasWindowFocus && player.isPrepared() && hasPlayData)
        {
            Log.d("tag", "=================");
            player.playNewVideo();
        }
    }

    /**
     * True while the user holds the seek bar, so refreshProgress stops moving the thumb under
     * their finger.
     */
    private boolean isSeeking = false;
    private class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
        /**
         * Starts at 0, but onStartTrackingTouch sets it to -1 before any drag.
         */
        int seekTarget = 0;
        @Override
        public void onStopTrackingTouch(SeekBar seekBar)
        {
            Log.d("tag", "视频进度==========="+player.getDuration());
            // seekTarget is reset to -1 when a drag starts and is set only from user input, so
            // touching without moving does not seek.
            if (seekTarget >= 0 && player != null) {
                Log.d(tag, "seek To " + seekTarget);
                player.seekTo(seekTarget);

            }
            isSeeking = false;
            // Shows the spinner while the seek settles. The next refreshProgress during playback,
            // or onPrepared, hides it again.
            loadingView.setVisibility(View.VISIBLE);

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar)
        {
            Log.d(tag, "onStartTrackingTouch");
            isSeeking = true;
            seekTarget = -1;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            Log.v(tag, "onProgressChanged  progress=" + progress);
            if (fromUser) {
                seekTarget = progress;
            }
        }
    }

    /**
     * Only PAUSE and PLAY change anything. Each one updates the player, tells the host callback
     * when it is set, and swaps the button icon to offer the opposite action.
     */
    private void applyAction(PlaybackAction action)
    {
        if (player == null)
            return;

        if (action == PlaybackAction.PAUSE)
        {
            player.pause();
            if (controlCallback != null)
                controlCallback.onPaused();
            playPauseButton.setBackgroundResource(R.drawable.biz_video_play);
        }
        else if (action == PlaybackAction.PLAY)
        {
             player.start();
            if (controlCallback != null)
            controlCallback.onStarted();
            playPauseButton.setBackgroundResource(R.drawable.biz_video_pause);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.i(tag, "--> VideoPlayerFragment onPause");
        if(player != null)
        {
            player.pause();
        }
        playPauseButton.setBackgroundResource(R.drawable.biz_video_play);
        uiHandler.removeMessages(MSG_HIDE_OVERLAY);
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.i(tag, "--> onStop");
        // Marks the player as stopped only when the user had paused it. A video that was playing
        // is only paused, by onPause. Only IjkPlayer keeps this mark; SystemMediaPlayer records
        // the user's pause in pause() itself.
        if(isPaused && player instanceof IjkPlayer)
        {
            IjkPlayer ijkPlayer = (IjkPlayer)player;
            ijkPlayer.setStopped(true);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.i(tag, "--> onDestroyView");
    }

    /**
     * Resets the static pause flag, releases the player unless it is IDLE, and empties the shared
     * PlayData for the next screen.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.d(tag, "onDestroy");
        isPaused = false;
        if (player != null)
        {
            if(player.getPlayState() != BaseVideoPlayer.PlayState.IDLE)
            {
                player.release();
            }
        }

        playData.clear();
    }


    /**
     * A selection on the video only reveals the overlay and restarts its timer; returning false
     * reports it as not consumed.
     */
    @Override
    public boolean onViewSelect(View view)
    {
        showOverlay(true);
        return false;
    }

    @Override
    public void onViewClick(View view)
    {
        if (player != null)
        {
            if (!player.isPlaying())
            {
                applyAction(PlaybackAction.PLAY);
                isPaused = false;
            }
            else
            {
                applyAction(PlaybackAction.PAUSE);
                isPaused=true;
            }
            showOverlay(true);
        }
    }

    /**
     * The overlay hides itself this many milliseconds after the last showOverlay call with
     * autoHide set.
     */
    private final int overlayTimeoutMs = 10000;
    /**
     * Handler message codes; they must stay distinct because uiHandler switches on msg.what.
     */
    private final byte MSG_HIDE_OVERLAY = 6;
    private final byte MSG_REFRESH_PROGRESS = 1;

    /**
     * Starts false, so the first showOverlay call makes the back layout and bottom bar visible.
     */
    private boolean overlayVisible;
    private boolean isSeeking2 = false;
    private byte scaleMode = 1;
    private float aspectRatio = 1.7777778F;
    public byte screenMode = 0;
    private String defaultUrl = "http://203.0.113.10:18097/edu/video/108/1a_M1U1_Look+and+say.mp4";

    /**
     * Each call queues a progress refresh and cancels any pending hide. With autoHide set, it
     * schedules a new hide, so repeated calls keep the overlay up for the full timeout after the
     * latest one.
     */
    private void showOverlay(boolean autoHide)
    {
        Log.d(tag, "showOverlay() : visible");
        uiHandler.sendEmptyMessage(MSG_REFRESH_PROGRESS);
        if (!this.overlayVisible)
        {
            this.overlayVisible = true;
            backLayout.setVisibility(View.VISIBLE);
            bottomBar.setAnimation(AnimationUtils.loadAnimation(this.context, R.anim.show_up));
            bottomBar.setVisibility(View.VISIBLE);
        }
        uiHandler.removeMessages(MSG_HIDE_OVERLAY);
        if (autoHide)
        {
            uiHandler.sendEmptyMessageDelayed(MSG_HIDE_OVERLAY, overlayTimeoutMs);
        }
    }

    /**
     * Does nothing if the overlay is already hidden. Clearing overlayVisible also stops the
     * refresh chain at its next tick.
     */
    private void hideOverlay() {
        Log.d(tag, "hideOverlay() : hiden");
        if (this.overlayVisible) {
            this.overlayVisible = false;
            bottomBar.setAnimation(AnimationUtils.loadAnimation(this.getActivity(), R.anim.hide_down));
            bottomBar.setVisibility(View.GONE);
            backLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Does nothing unless the video is playing. The seek bar moves only when the user is not
     * holding it, and the time labels update only for a positive duration that is not passed by
     * the position. A zero duration hides the seek row.
     */
    private void refreshProgress()
    {
        Log.e(tag, "refresh progress ffffff");
        if(player==null||!player.isPlaying())
            return;
        Log.e(tag, "refresh progress xxxx");
        duration = this.player.getDuration();
        currentPosition= this.player.getCurrentPosition();
        Log.v(tag, "duration=" + duration + ", currentPosition=" + currentPosition);
        if (duration > 0 && currentPosition <= duration)
        {
            if (!isSeeking)
            {
                Log.e(tag, "vvvvvvvvvvvvvvvvvvvvvv");
                seekBar.setMax(duration);
                seekBar.setProgress(currentPosition);
            }
            playTimeText.setText(TimeFormatter.formatTime(currentPosition));
            durationText.setText(TimeFormatter.formatTime(duration));
        }
        if(duration==0)
            seekBarLayout.setVisibility(View.INVISIBLE);
        if (loadingView.getVisibility() != View.GONE) {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Created with no Looper argument, so it runs on the Looper of the thread that constructs the
     * fragment; both message kinds touch views there.
     */
    Handler uiHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case MSG_HIDE_OVERLAY:
                    hideOverlay();
                    break;
                case MSG_REFRESH_PROGRESS:
                    // Drops any queued refresh first so only one refresh chain is ever pending,
                    // even when showOverlay is called many times in a row.
                    removeMessages(MSG_REFRESH_PROGRESS);
                    refreshProgress();
                    // The refresh loop keeps itself going only while the overlay is shown and the
                    // video plays; otherwise it stops, and the next showOverlay call starts it
                    // again.
                    if (overlayVisible && player != null && player.isPlaying())
                    {
                        if (bottomBar.getVisibility() == View.VISIBLE)
                        {
                            // The delay lines ticks up with whole seconds of playback. Position
                            // 12345 gives 1000 - 345 = 655 ms, so the next refresh lands near
                            // 13000.
                            final Message newMsg = obtainMessage(MSG_REFRESH_PROGRESS);
                            // update progress every second
                            uiHandler.sendMessageDelayed(newMsg, 1000 - (currentPosition % 1000));
                        }
                    }
                    else
                    {
                        Log.e(tag, " cant refresh progress");
                    }
                break;

                default:
                    break;
            }
        }
    };
}
