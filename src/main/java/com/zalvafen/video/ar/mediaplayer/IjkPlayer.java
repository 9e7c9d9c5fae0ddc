/*
 * Wraps one ItyMediaPlayer in a lazily created singleton that plays the stream currently selected
 * in PlayData and writes the playback position back to PlayData. setVideoView attaches the texture
 * callback and touch handling, and a texture becoming available supplies the Surface.
 * playNewVideo, or a retry, rebuilds the decoder through openVideo, which prepares asynchronously.
 * playerState moves through IDLE, PREPARE, PREPARED or SEEKING, and ERROR, and most controls act
 * only in PREPARED or SEEKING. A main-looper Handler polls progress once a second during playback
 * and schedules error retries, while the layout code sizes the container and centres the video
 * view according to the aspect mode.
 */
package com.zalvafen.video.ar.mediaplayer;

import android.content.res.Configuration;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.widget.RelativeLayout;

import com.tv189.sdk.player.ity.ItyMediaPlayer;
import com.zalvafen.video.ar.bean.PlayData;
import com.zalvafen.video.ar.utils.Logger;

import java.io.IOException;

/**
 * Description: 自有播放器，由播放器SDK的ItyMediaPlayer解码
 * 用法与SystemMediaPlayer相同：playNewVideo()播放PlayData当前选中的码流，setTouchEnabled()开关画面上的手势操作
 */
public class IjkPlayer extends BaseVideoPlayer {
    private static final String TAG = "IjkPlayer";
    /**
     * Handler message codes: MSG_PROGRESS drives the one-second progress poll, and MSG_RETRY
     * drives the delayed reopen after an error.
     */
    private static final int MSG_PROGRESS = 1;
    private static final int MSG_RETRY = 2;

    /**
     * Declared volatile so that the double-checked creation in getInstance publishes a fully
     * constructed object to other threads.
     */
    private static volatile IjkPlayer instance = null;

    private ItyMediaPlayer mediaPlayer;
    /**
     * Guards every call into mediaPlayer; start, pause, seekTo, isPlaying and the position reads
     * touch the decoder only in PREPARED or SEEKING.
     */
    private PlayState playerState = PlayState.IDLE;
    /**
     * The player reads the selected URL and start time from this object and writes the current
     * position back to it.
     */
    private final PlayData playData = PlayData.getInstance();

    private CompletionListener completionListener;
    private VolumeListener volumeListener;
    private InfoListener infoListener;
    private ErrorListener errorListener;
    private StartListener startListener;
    private TimeListener timeListener;
    private ViewSelectListener viewSelectListener;
    private ViewClickListener viewClickListener;
    private DragListener dragListener;
    private GestureListener gestureListener;
    private PreparedListener preparedListener;
    private SeekListener seekListener;
    private DismissListener dismissListener;
    private PlayerListener playerListener;

    private VideoView videoView;
    private View container;
    private SurfaceTexture surfaceTexture;
    private Surface surface;
    /**
     * isPrepared returns this flag, so "prepared" means a surface exists, not that the decoder is
     * ready.
     */
    private boolean surfaceCreated = false;
    private GestureDetector gestureDetector;
    /**
     * 画面上的手势操作是否生效
     */
    private boolean touchEnabled = false;
    /**
     * Set to HORIZONTAL or VERTICAL by the first scroll of a gesture, and reset to IDLE on finger
     * up or cancel.
     */
    private SystemMediaPlayer.ScrollDirection scrollDirection = SystemMediaPlayer.ScrollDirection.IDLE;

    private AspectRatio aspectMode = AspectRatio.ORIGINAL;
    /**
     * When false, refreshVideoLayout ignores aspectMode and makes the video fill the whole area.
     */
    private boolean fixedSize = false;
    /**
     * Target area from setVideoSize; updateLayoutParams may swap these two values in place to
     * match the screen orientation.
     */
    private int surfaceWidth;
    private int surfaceHeight;
    /**
     * Decoded video size from the size-changed callback; it is zero until known and is reset to
     * zero by releasePlayer.
     */
    private int originalWidth;
    private int originalHeight;
    private int videoWidth;
    private int videoHeight;

    /**
     * Last known position in milliseconds; releasePlayer keeps it, so a retry can resume from it.
     */
    private int currentPosition;
    private int duration;
    /**
     * Position to seek to once the decoder is prepared; openVideo sets it, and so does any seekTo
     * call made before the player is ready.
     */
    private int seekWhenPrepared;
    private boolean buffering = false;
    /**
     * 用户暂停后离开页面：重新准备好后不自动开始播放，直到再次start()或绑定新的视频View
     */
    private boolean stopped = false;
    /**
     * Counts consecutive errors on the current stream; playNewVideo, release and a successful
     * prepare reset it to 0.
     */
    private int errorRetryCount = 0;

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PROGRESS:
                    // The message is posted again only during playback, so pausing or completion
                    // ends the poll until start posts it again.
                    refreshProgress();
                    if (isPlaying()) {
                        sendEmptyMessageDelayed(MSG_PROGRESS, 1000);
                    }
                    break;
                case MSG_RETRY:
                    // 从出错前的位置重新准备当前码流
                    playData.setPlayTime(currentPosition);
                    // openVideo first releases the failed instance; onPrepared then seeks back to
                    // the position just saved.
                    openVideo();
                    break;
                default:
                    break;
            }
        }
    };

    private IjkPlayer() {
    }

    public static IjkPlayer getInstance() {
        // Double-checked locking: the check outside the lock avoids locking once the instance
        // exists.
        if (null == instance) {
            synchronized (IjkPlayer.class) {
                if (null == instance) {
                    instance = new IjkPlayer();
                }
            }
        }
        return instance;
    }

    /**
     * 用户暂停后离开页面时置为true
     */
    public void setStopped(boolean stopped) {
        this.stopped = stopped;
    }

    //=========================画面==================================

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        Logger.v(TAG, "surface available = " + texture);
        surfaceTexture = texture;
        surface = new Surface(texture);
        surfaceCreated = true;
        // The Surface is kept so that a later openVideo can attach it; a player that is already
        // open receives it immediately.
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
        updateLayoutParams();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        Logger.v(TAG, "surface destroyed = " + texture);
        // 只有正在使用的画面销毁时才释放播放器
        if (texture == surfaceTexture) {
            surfaceCreated = false;
            // The player is released before the Surface it renders to. After this, playback
            // resumes only when playNewVideo is called, because a new texture does not reopen the
            // stream.
            releasePlayer();
            surface.release();
            surface = null;
            surfaceTexture = null;
        }
        // Returning true lets the TextureView release the SurfaceTexture itself once this method
        // returns.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {

    }

    @Override
    public void setVideoView(VideoView view) {
        videoView = view;
        videoView.setTextureCallback(this);
        container = (View) view.getParent();
        // The touch listener is set on the parent container, so gestures are read over the whole
        // area, not only over the scaled video.
        container.setOnTouchListener(touchListener);
        gestureDetector = new GestureDetector(view.getContext(), new GestureHandler());
        // Binding a new view clears the paused-and-left state, so the next prepare starts
        // playback.
        stopped = false;
        updateLayoutParams();
    }

    @Override
    public boolean isPrepared() {
        return surfaceCreated;
    }

    //=========================播放控制==================================

    /**
     * 播放PlayData当前选中的码流，从PlayData记录的播放时间开始
     */
    @Override
    public void playNewVideo() {
        Logger.d(TAG, "--> playNewVideo() url = " + playData.getPlayUrlNowSelect());
        // A new request resets the retry count; retries through MSG_RETRY call openVideo directly
        // and keep counting.
        errorRetryCount = 0;
        openVideo();
    }

    private void openVideo() {
        // Drops any previous instance, together with its pending progress and retry messages,
        // before building a new one.
        releasePlayer();
        String url = playData.getPlayUrlNowSelect();
        // With an empty URL the player is left released in IDLE, and no error is reported.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        mediaPlayer = new ItyMediaPlayer();
        mediaPlayer.setOnPreparedListener(onPreparedListener);
        mediaPlayer.setOnCompletionListener(onCompletionListener);
        mediaPlayer.setOnSeekCompleteListener(onSeekCompleteListener);
        mediaPlayer.setOnVideoSizeChangedListener(onVideoSizeChangedListener);
        mediaPlayer.setOnInfoListener(onInfoListener);
        mediaPlayer.setOnErrorListener(onErrorListener);
        // The start position comes from PlayData and is applied in onPrepared, because seekTo only
        // stores it while the player is preparing.
        currentPosition = playData.getPlayTime();
        seekWhenPrepared = currentPosition;
        try {
            mediaPlayer.setDataSource(url);
            // If there is no surface yet, onSurfaceTextureAvailable attaches one later.
            if (surface != null) {
                mediaPlayer.setSurface(surface);
            }
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setScreenOnWhilePlaying(true);
            // PREPARE blocks start, pause, seek and the position reads until onPrepared runs.
            playerState = PlayState.PREPARE;
            mediaPlayer.prepareAsync();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            // A failed setup goes through the same path as a decoder error, so it counts toward
            // retryLimit and is retried after one second.
            onErrorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            return;
        }
        // Buffering stays on until prepare finishes, together with any initial seek.
        setBuffering(true);
        if (startListener != null) {
            startListener.onStartReady();
        }
    }

    @Override
    public void start() {
        Logger.i(TAG, "--> start()");
        // Before the player is prepared this does nothing to the decoder, but it still clears
        // stopped, so onPrepared will start playback.
        if (mediaPlayer != null && (playerState == PlayState.PREPARED || playerState == PlayState.SEEKING)) {
            mediaPlayer.start();
            // Removing the message first keeps a single progress chain even when start is called
            // repeatedly.
            handler.removeMessages(MSG_PROGRESS);
            handler.sendEmptyMessage(MSG_PROGRESS);
        }
        stopped = false;
    }

    @Override
    public void pause() {
        Logger.i(TAG, "--> pause()");
        if (mediaPlayer != null && (playerState == PlayState.PREPARED || playerState == PlayState.SEEKING)) {
            mediaPlayer.pause();
        }
    }

    @Override
    public boolean isPlaying() {
        // Returns false in PREPARE, ERROR and IDLE without asking the decoder.
        if (mediaPlayer != null && (playerState == PlayState.PREPARED || playerState == PlayState.SEEKING)) {
            return mediaPlayer.isPlaying();
        }
        return false;
    }

    /**
     * 准备好前记下位置，准备好后再跳转；跳到结尾及以后时退回结尾前一秒
     */
    @Override
    public void seekTo(int millisecond) {
        if (mediaPlayer != null && (playerState == PlayState.PREPARED || playerState == PlayState.SEEKING)) {
            // Example with duration 60000: seekTo(75000) becomes 59000 and seekTo(-500) becomes 0.
            // While the duration is still 0 there is no upper clamp.
            if (duration > 0 && millisecond >= duration) {
                millisecond = duration - 1000;
            }
            if (millisecond < 0) {
                millisecond = 0;
            }
            // onSeekComplete moves SEEKING back to PREPARED; start, pause and further seeks still
            // work in the meantime.
            playerState = PlayState.SEEKING;
            mediaPlayer.seekTo(millisecond);
            currentPosition = millisecond;
            playData.setPlayTime(millisecond);
            setBuffering(true);
            if (seekListener != null) {
                seekListener.onSeek(millisecond, true);
            }
        } else {
            // Before prepare only the target is stored, unclamped; onPrepared replays it through
            // this method, and a value of 0 or less means no seek.
            seekWhenPrepared = millisecond;
        }
    }

    @Override
    public void release() {
        Logger.i(TAG, "--> release()");
        // Unlike releasePlayer, this also resets the retry count.
        releasePlayer();
        errorRetryCount = 0;
    }

    private void releasePlayer() {
        // Removing the queued messages first keeps a pending retry from reopening the stream after
        // release.
        handler.removeMessages(MSG_PROGRESS);
        handler.removeMessages(MSG_RETRY);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        playerState = PlayState.IDLE;
        // currentPosition and the PlayData time are not reset, so a retry or a later open resumes
        // from them.
        duration = 0;
        seekWhenPrepared = 0;
        originalWidth = 0;
        originalHeight = 0;
        buffering = false;
    }

    @Override
    public int getCurrentPosition() {
        if (mediaPlayer != null && (playerState == PlayState.PREPARED || playerState == PlayState.SEEKING)) {
            // Outside PREPARED or SEEKING this returns the cached position, for example the error
            // position while a retry is pending.
            currentPosition = (int) mediaPlayer.getCurrentPosition();
        }
        return currentPosition;
    }

    @Override
    public int getDuration() {
        // Cached once it is positive; a negative decoder value is stored as 0, so the next call
        // asks the decoder again.
        if (duration <= 0 && mediaPlayer != null && (playerState == PlayState.PREPARED || playerState == PlayState.SEEKING)) {
            duration = (int) mediaPlayer.getDuration();
            if (duration < 0) {
                duration = 0;
            }
        }
        return duration;
    }

    @Override
    public PlayState getPlayState() {
        return playerState;
    }

    /**
     * 与SystemMediaPlayer相同：打开或关闭画面上的手势操作
     */
    @Override
    public void setTouchEnabled(boolean enabled) {
        // Only the flag changes; the touch listener is already attached and checks the flag on
        // each event.
        touchEnabled = enabled;
    }

    private void refreshProgress() {
        // Skipped while preparing, after an error or when idle, because the decoder has no valid
        // position then.
        if (mediaPlayer == null || playerState == PlayState.PREPARE || playerState == PlayState.ERROR || playerState == PlayState.IDLE) {
            return;
        }
        int position = (int) mediaPlayer.getCurrentPosition();
        // An unchanged position, such as while paused or stalled, produces no callbacks.
        if (position < 0 || position == currentPosition) {
            return;
        }
        currentPosition = position;
        playData.setPlayTime(position);
        // A moving position while PREPARED ends buffering even if no BUFFERING_END info arrived.
        if (buffering && playerState == PlayState.PREPARED) {
            setBuffering(false);
        }
        // 与SystemMediaPlayer相同，播放进度经VolumeListener回调
        if (volumeListener != null && !buffering) {
            // The position is capped at the duration: with duration 60000, a reported 60200 is
            // sent as 60000.
            volumeListener.onVolumeChange(duration > 0 && position > duration ? duration : position);
        }
    }

    private void setBuffering(boolean isBuffering) {
        // Listeners are notified only when the value changes; repeated calls with the same value
        // are ignored.
        if (buffering == isBuffering) {
            return;
        }
        buffering = isBuffering;
        if (timeListener != null) {
            if (isBuffering) {
                // The start of buffering is signalled as onTimeUpdate(-1, 0) and the end as
                // onTick.
                timeListener.onTimeUpdate(-1, 0);
            } else {
                timeListener.onTick();
            }
        }
    }

    //=========================播放器回调==================================

    private final ItyMediaPlayer.OnPreparedListener onPreparedListener = new ItyMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(ItyMediaPlayer mp) {
            Logger.d(TAG, "--> onPrepared()");
            playerState = PlayState.PREPARED;
            errorRetryCount = 0;
            // The duration is cleared and read again so that a length from an earlier stream does
            // not remain.
            duration = 0;
            getDuration();
            // seekTo now sees PREPARED, so it clamps the saved target and performs the seek. The
            // seek listener receives onSeek(position, true) from seekTo and then onSeek(position,
            // false) here.
            if (seekWhenPrepared > 0) {
                int position = seekWhenPrepared;
                seekWhenPrepared = 0;
                seekTo(position);
                if (seekListener != null) {
                    seekListener.onSeek(position, false);
                }
            } else {
                setBuffering(false);
            }
            // A stopped player stays prepared and paused until start or setVideoView is called.
            if (!stopped) {
                start();
            }
            if (preparedListener != null) {
                // Listeners are called after any automatic start has begun.
                preparedListener.onPrepared(IjkPlayer.this);
            }
        }
    };

    /**
     * 播放器停在结尾，可以再跳转和开始播放
     */
    private final ItyMediaPlayer.OnCompletionListener onCompletionListener = new ItyMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(ItyMediaPlayer mp) {
            Logger.d(TAG, "--> onCompletion() position = " + currentPosition + " duration = " + duration);
            // A completion after an error is ignored, so the retry logic stays in control.
            if (playerState == PlayState.ERROR) {
                return;
            }
            handler.removeMessages(MSG_PROGRESS);
            // The position snaps to the duration, so reads give the end of the video; the state is
            // left unchanged, so seekTo and start still work.
            currentPosition = duration;
            if (completionListener != null) {
                completionListener.onCompletion(IjkPlayer.this);
            }
        }
    };

    private final ItyMediaPlayer.OnSeekCompleteListener onSeekCompleteListener = new ItyMediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(ItyMediaPlayer mp) {
            Logger.d(TAG, "--> onSeekComplete()");
            // A seek that completes after another state change, such as an error, leaves that
            // state alone.
            if (playerState == PlayState.SEEKING) {
                playerState = PlayState.PREPARED;
            }
            setBuffering(false);
        }
    };

    private final ItyMediaPlayer.OnVideoSizeChangedListener onVideoSizeChangedListener = new ItyMediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(ItyMediaPlayer mp, int width, int height, int sarNum, int sarDen) {
            originalWidth = width;
            originalHeight = height;
            // Zero sizes are stored but do not trigger a new layout, so the last layout stays in
            // place.
            if (originalWidth != 0 && originalHeight != 0) {
                setAspectRatio(aspectMode);
            }
        }
    };

    private final ItyMediaPlayer.OnInfoListener onInfoListener = new ItyMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(ItyMediaPlayer mp, int what, int extra) {
            Logger.d(TAG, "onInfo what = " + what + " extra = " + extra);
            // Only these two info codes change the buffering flag; every code is then passed on to
            // infoListener.
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                setBuffering(true);
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                setBuffering(false);
            }
            if (infoListener != null) {
                infoListener.onInfo(IjkPlayer.this, what, extra);
            }
            return false;
        }
    };

    /**
     * 连续出错时每秒重试一次，第retryLimit次出错才交给外部错误回调并释放播放器
     */
    private final ItyMediaPlayer.OnErrorListener onErrorListener = new ItyMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(ItyMediaPlayer mp, int what, int extra) {
            Logger.d(TAG, "onError what = " + what + " extra = " + extra + " errorRetryCount = " + errorRetryCount);
            playerState = PlayState.ERROR;
            handler.removeMessages(MSG_PROGRESS);
            // For example, with a retryLimit of 3, the first and second errors each schedule a
            // reopen one second later. The third error resets the count, notifies errorListener
            // and releases the player.
            errorRetryCount++;
            if (errorRetryCount < retryLimit) {
                handler.sendEmptyMessageDelayed(MSG_RETRY, 1000);
            } else {
                errorRetryCount = 0;
                if (errorListener != null) {
                    errorListener.onError(IjkPlayer.this, what, extra);
                }
                // The listener runs before the release, while the state is still ERROR.
                releasePlayer();
            }
            return true;
        }
    };

    //=========================画面尺寸==================================

    @Override
    public void setVideoSize(int width, int height, boolean isUserRational) {
        Logger.i(TAG, "setVideoSize width = " + width + " height = " + height);
        // isUserRational turns on aspect-mode scaling in refreshVideoLayout; false stretches the
        // video over the whole area.
        fixedSize = isUserRational;
        surfaceWidth = width;
        surfaceHeight = height;
        updateLayoutParams();
    }

    @Override
    public void setAspectRatio(AspectRatio aspectRatio) {
        aspectMode = aspectRatio;
        refreshVideoLayout();
    }

    /**
     * 视频区域设为setVideoSize给的尺寸。ScreenConfig的宽总是短边，所以宽高按当前屏幕方向摆放
     */
    private void updateLayoutParams() {
        if (container == null || surfaceWidth <= 0 || surfaceHeight <= 0) {
            return;
        }
        boolean landscape = container.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        // Example in landscape with 1080x1920: width < height matches landscape, so the values are
        // swapped to 1920x1080. In portrait, 1920x1080 becomes 1080x1920.
        if (landscape == (surfaceWidth < surfaceHeight)) {
            int width = surfaceWidth;
            surfaceWidth = surfaceHeight;
            surfaceHeight = width;
        }
        // The container gets the whole area; refreshVideoLayout then sizes the video inside it.
        container.setLayoutParams(new RelativeLayout.LayoutParams(surfaceWidth, surfaceHeight));
        refreshVideoLayout();
    }

    /**
     * 按缩放模式算出画面尺寸，居中放在视频区域里
     */
    private void refreshVideoLayout() {
        if (videoView == null || surfaceWidth <= 0 || surfaceHeight <= 0) {
            return;
        }
        videoWidth = surfaceWidth;
        videoHeight = surfaceHeight;
        if (fixedSize) {
            switch (aspectMode) {
                case ORIGINAL:
                    // 保持视频原比例，贴满宽或高
                    if (originalWidth != 0 && originalHeight != 0) {
                        // Example: a 1920x1080 area (1.78) with a 640x480 video (1.33) is wider
                        // than the video, so the width becomes 1440 and the result is 1440x1080. A
                        // 1080x1920 area (0.56) with a 1280x720 video (1.78) takes the else branch
                        // and becomes 1080x607.
                        float surfaceScale = (float) surfaceWidth / surfaceHeight;
                        float originalScale = (float) originalWidth / originalHeight;
                        if (surfaceScale > originalScale) {
                            videoWidth = (int) (originalScale * surfaceHeight);
                        } else {
                            videoHeight = (int) (surfaceWidth / originalScale);
                        }
                    }
                    break;
                // The fixed ratios use four fifths of the height. With height 1080 that is 864,
                // giving a width of 1152 for 4:3 and 1536 for 16:9; the width is not checked
                // against the area.
                case FOUR_RATIO_THREE:
                    videoHeight = surfaceHeight - surfaceHeight / 5;
                    videoWidth = videoHeight * 4 / 3;
                    break;
                case SIXTEEN_RATIO_NINE:
                    videoHeight = surfaceHeight - surfaceHeight / 5;
                    videoWidth = videoHeight * 16 / 9;
                    break;
                // FULL keeps the whole area, the same as when fixedSize is false.
                case FULL:
                default:
                    break;
            }
        }
        Logger.i(TAG, "videoWidth = " + videoWidth + " videoHeight = " + videoHeight);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(videoWidth, videoHeight);
        // The video is centred, so any leftover space is split evenly on both sides.
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        videoView.setLayoutParams(params);
    }

    //=========================手势==================================

    private final View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // When gestures are disabled, events are still consumed but not handled, so taps and
            // drags do nothing.
            if (!touchEnabled) {
                return true;
            }
            gestureDetector.onTouchEvent(event);
            // 与SystemMediaPlayer相同：手指抬起时回调onDragStart/onGestureStart（VideoPlayerFragment在此提交拖动结果），
            // 取消时回调onDragEnd/onGestureEnd
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (scrollDirection == SystemMediaPlayer.ScrollDirection.HORIZONTAL && dragListener != null) {
                    dragListener.onDragStart();
                } else if (scrollDirection == SystemMediaPlayer.ScrollDirection.VERTICAL && gestureListener != null) {
                    gestureListener.onGestureStart();
                }
                scrollDirection = SystemMediaPlayer.ScrollDirection.IDLE;
            } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                if (scrollDirection == SystemMediaPlayer.ScrollDirection.HORIZONTAL && dragListener != null) {
                    dragListener.onDragEnd();
                } else if (scrollDirection == SystemMediaPlayer.ScrollDirection.VERTICAL && gestureListener != null) {
                    gestureListener.onGestureEnd();
                }
                scrollDirection = SystemMediaPlayer.ScrollDirection.IDLE;
            }
            return true;
        }
    };

    private class GestureHandler extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // A single tap is confirmed only after the double-tap window has passed, so it does
            // not fire for a double tap.
            if (viewSelectListener != null) {
                viewSelectListener.onViewSelect(videoView);
            }
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // A double tap is forwarded only in PREPARED, not while preparing, seeking or after an
            // error.
            if (playerState == PlayState.PREPARED && viewClickListener != null) {
                viewClickListener.onViewClick(videoView);
            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // 方向由手势的第一次移动决定，直到手指抬起
            if (scrollDirection == SystemMediaPlayer.ScrollDirection.IDLE) {
                // Ties go to VERTICAL. GestureDetector reports distances as previous minus
                // current, so they are positive when the finger moves left or up.
                if (Math.abs(distanceX) > Math.abs(distanceY)) {
                    scrollDirection = SystemMediaPlayer.ScrollDirection.HORIZONTAL;
                } else {
                    scrollDirection = SystemMediaPlayer.ScrollDirection.VERTICAL;
                }
            }
            if (scrollDirection == SystemMediaPlayer.ScrollDirection.HORIZONTAL) {
                if (dragListener != null) {
                    // Each move passes the distance since the previous scroll event, not the total
                    // distance.
                    dragListener.onDragMove(videoView, distanceX);
                }
            } else if (gestureListener != null) {
                gestureListener.onScroll(e1, videoView, distanceY);
            }
            return true;
        }
    }

    //=========================监听设置==================================

    @Override
    public void setCompletionListener(CompletionListener completionListener) {
        // Each setter replaces the single listener of its kind, and null removes it, because every
        // callback site in this class checks for null.
        this.completionListener = completionListener;
    }

    @Override
    public void setVolumeListener(VolumeListener volumeListener) {
        this.volumeListener = volumeListener;
    }

    @Override
    public void setInfoListener(InfoListener listener) {
        infoListener = listener;
    }

    @Override
    public void setErrorListener(ErrorListener listener) {
        errorListener = listener;
    }

    @Override
    public void setStartListener(StartListener listener) {
        startListener = listener;
    }

    @Override
    public void setTimeListener(TimeListener listener) {
        timeListener = listener;
    }

    @Override
    public void setViewSelectListener(ViewSelectListener listener) {
        viewSelectListener = listener;
    }

    @Override
    public void setViewClickListener(ViewClickListener listener) {
        viewClickListener = listener;
    }

    @Override
    public void setDragListener(DragListener listener) {
        dragListener = listener;
    }

    @Override
    public void setGestureListener(GestureListener listener) {
        gestureListener = listener;
    }

    @Override
    public void setPreparedListener(PreparedListener listener) {
        preparedListener = listener;
    }

    @Override
    public void setSeekListener(SeekListener listener) {
        seekListener = listener;
    }

    @Override
    public void setDismissListener(DismissListener listener) {
        dismissListener = listener;
    }

    @Override
    public void setPlayerListener(PlayerListener listener) {
        playerListener = listener;
    }
}
