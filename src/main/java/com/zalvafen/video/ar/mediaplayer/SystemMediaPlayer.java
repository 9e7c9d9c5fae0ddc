/*
 * Singleton video player that drives an Android MediaPlayer drawing onto the SurfaceTexture of a
 * VideoView, and turns the MediaPlayer's callbacks into calls on the BaseVideoPlayer listeners.
 * playNewVideo builds a fresh MediaPlayer; prepare feeds it the URL selected in the shared
 * PlayData, registers the platform listeners and starts a one-second Timer; onPrepared starts
 * playback and applies any seek that arrived too early. On each tick the timer thread polls the
 * position, writes it back to PlayData and posts messages to the handler for progress, duration,
 * retries and completion. playerState, bufferState, currentPosition and duration are shared by the
 * timer, the handler, the platform callbacks and the public calls. Touches on the view's parent go
 * through a GestureDetector to the gesture listeners.
 */
package com.zalvafen.video.ar.mediaplayer;

import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.widget.RelativeLayout;

import com.zalvafen.video.ar.BaseApplication;
import com.zalvafen.video.ar.bean.PlayData;
import com.zalvafen.video.ar.common.AppContextHolder;
import com.zalvafen.video.ar.common.UserManager;
import com.zalvafen.video.ar.utils.CommonUtils;
import com.zalvafen.video.ar.utils.Logger;
import com.zalvafen.video.ar.utils.NetworkUtils;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class SystemMediaPlayer extends BaseVideoPlayer {

    /**
     * Buffering phase that gates progress reports: updateProgressListeners reports only in
     * NONEEDBUFFERING, and setBufferState notifies the buffering listener on each change.
     */
    public enum BufferState {
        IDLE,//初始状态，或者重置后
        NONEEDBUFFERING,//准备好后不需要缓冲的，
        BUFFERING//缓冲中，
    }

    /**
     * Platform listeners built once by initListeners from the constructor; prepare attaches the
     * same objects to each new MediaPlayer.
     */
    private MediaPlayer.OnBufferingUpdateListener bufferingUpdateListener;
    private MediaPlayer.OnPreparedListener preparedListener;
    private MediaPlayer.OnCompletionListener completionListener;
    private MediaPlayer.OnErrorListener errorListener;
    private MediaPlayer.OnSeekCompleteListener seekCompleteListener;
    private MediaPlayer.OnVideoSizeChangedListener videoSizeListener;
    private MediaPlayer.OnInfoListener infoListener;


    /**
     * Callbacks supplied by callers; each is null-checked before use, so any of them may be left
     * unset.
     */
    private BaseVideoPlayer.PreparedListener preparedCallback;
    private BaseVideoPlayer.CompletionListener completionCallback;
    private BaseVideoPlayer.InfoListener infoCallback;
    private BaseVideoPlayer.ErrorListener errorCallback;
    private BaseVideoPlayer.BufferingListener bufferingCallback;

    /**
     * These fields are named for the role they play here, not for their interface type: the
     * VolumeListener receives clamped playback positions, and the TimeListener receives the
     * buffering-start signal onTimeUpdate(-1, 0) and the buffering-end signal onTick.
     */
    private BaseVideoPlayer.ViewTouchListener touchHandler;
    private BaseVideoPlayer.ViewSelectListener singleTapListener;
    private BaseVideoPlayer.ViewLongClickListener longPressListener;
    private BaseVideoPlayer.ViewClickListener doubleTapListener;
    private BaseVideoPlayer.DragListener horizontalScrollListener;
    private BaseVideoPlayer.GestureListener verticalScrollListener;
    private BaseVideoPlayer.DismissListener surfaceReadyListener;
    private BaseVideoPlayer.VolumeListener progressListener;
    private BaseVideoPlayer.ReadyListener playStateListener;
    private BaseVideoPlayer.DurationListener durationListener;
    private BaseVideoPlayer.TimeListener bufferingStateListener;
    private BaseVideoPlayer.SurfaceChangeListener surfaceListener;
    private BaseVideoPlayer.PlayerListener statusListener;
    private BaseVideoPlayer.ProgressListener positionListener;
    private BaseVideoPlayer.StartListener playNewVideoListener;
    private BaseVideoPlayer.SeekListener seekListener;
    private BaseVideoPlayer.StateListener progressTracker;
    private BaseVideoPlayer.ActionListener startCallback;

    /**
     * When true, computeVideoSize fits the video inside the surface according to aspectMode; when
     * false, the video takes the whole surface size.
     */
    private boolean fixedSize;
    private boolean stoppedFlag;
    /**
     * surface* is the container size set through setVideoSize(w, h, fixed), original* is the
     * decoded frame size reported by onVideoSizeChanged, and video* is the size computed from
     * both.
     */
    private int surfaceWidth;
    private int surfaceHeight;
    private int originalWidth;
    private int originalHeight;
    private int videoWidth;
    private int videoHeight;
    private long startTime;
    /**
     * Reset to 0 by playNewVideo and raised by one each time notifyBufferState sees BUFFERING
     * while a buffering listener is set.
     */
    private int bufferCount;
    /**
     * When needNotify is set and specialTimestamp is positive, the timer calls the
     * ProgressListener on every tick whose position is at or past specialTimestamp.
     */
    private boolean needNotify;
    private int specialTimestamp;

    /**
     * Position saved by reset() and zeroed by playNewVideo; reportBufferingStart moves a positive
     * value into bufferingLength and then zeroes it.
     */
    public long bufferLocation;
    private int bufferPercent;

    private int loadingStartPosition;//缓冲前播放位置，在缓冲完成后，如果播放位置超过缓冲前播放的位置，则代表缓冲完成，可以隐藏缓冲图标
    private BufferState bufferState;
    private AspectRatio aspectMode;

    private boolean surfaceCreated;
    private Surface surface;
    private View.OnTouchListener touchListener;
    private GestureDetector gestureDetector;

    private MediaPlayer mediaPlayer;
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built object;
     * the handler and the callbacks call back through this reference.
     */
    private static volatile SystemMediaPlayer instance = null;
    /**
     * Last known position in milliseconds. reset keeps it when no network is available, so
     * getLastPosition and the retry path still see where playback stopped.
     */
    private int currentPosition;
    /**
     * Cached duration in milliseconds; 0 means unknown.
     */
    private int duration;
    private PlayState playerState ;
    /**
     * Raised for the span of release(); the timer returns early while it is set, and
     * reportBufferingStart opens no episode.
     */
    private boolean releasing;
    private PlayData playData;

    /**
     * Message codes for the handler. Code 9, which the timer sends on every tick, has no named
     * constant.
     */
    private final int MSG_PAUSE_BUFFERING = 0;
    private final int MSG_RENDERING_START = 1;
    private final int MSG_RETRY = 2;
    private final int MSG_NOTIFY_DURATION = 3;
    private final int MSG_REFRESH_PROGRESS = 4;
    private final int stateCode5 = 5;
    private final int MSG_COMPLETION = 6;
    private final int MSG_PAUSE = 7;
    /**
     * Count of consecutive failures shared by onError and by the timer's UNKNOWN check. Both reset
     * it when they report a failure, and MSG_REFRESH_PROGRESS and release also set it back to 0.
     */
    private int errorRetryCount = 0;


    /**
     * 用于控制上下左右操作生效时设置为true
     */
    private boolean touchEnabled = false;
    /**
     * Fixed by the first onScroll of a gesture and set back to IDLE on ACTION_UP.
     */
    private ScrollDirection scrollDirection = ScrollDirection.IDLE;

    private long pendingElapsed;
    private int pendingCount;
    private long pendingStamp;


    /**
     * Set by pause and cleared by start, even when the player was in no state to act.
     */
    private boolean userPaused = false;
    /**
     * Live pause bookkeeping mirrored into PlayData by updateStopTime: lastStoppedTime is when the
     * current pause began (0 when not paused), and liveStoppedTime is the summed pause length in
     * milliseconds.
     */
    private long liveStoppedTime = 0;
    private long lastStoppedTime = 0;

    /**
     * Nonzero while a buffering episode is being timed from bufferStartTime; reportBufferingEnd
     * clears it.
     */
    private long bufferingLength = 0;
    private long bufferStartTime;

    /**
     * Polling timer; each prepare replaces it.
     */
    private Timer progressTimer;
    private VideoView videoView;
    private View container;

    /**
     * Puts the player in IDLE with ORIGINAL aspect and zero sizes, takes the shared PlayData, and
     * builds the platform listeners once so that every later prepare reuses the same objects.
     */
    public SystemMediaPlayer() {
        mediaPlayer = null;
        playerState = PlayState.IDLE;
        aspectMode = AspectRatio.ORIGINAL;
        fixedSize = false;
        stoppedFlag = false;
        originalWidth = 0;
        originalHeight = 0;
        videoWidth = 0;
        videoHeight = 0;
        surfaceWidth = 0;
        surfaceHeight = 0;
        duration = 0;
        currentPosition = 0;
        bufferState = BufferState.IDLE;
        bufferPercent = 0;
        surfaceCreated = false;
        releasing = false;
        playData = PlayData.getInstance();
        initListeners();
    }

    /**
     * The no-argument Handler binds to the looper of the thread that created the instance. The
     * timer thread posts MSG_REFRESH_PROGRESS, MSG_NOTIFY_DURATION, MSG_COMPLETION, MSG_RETRY and
     * 9 here, so that work runs on that looper.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Pauses, then sends the listener the same buffering-start signal that
                // notifyBufferState uses.
                case MSG_PAUSE_BUFFERING:
                    instance.pause();
                    if (bufferingStateListener != null) {
                        bufferingStateListener.onTimeUpdate(-1, 0);
                    }
                    break;
                // Sent when the first frame renders. Playback is started only when not looping,
                // then the buffering listener gets its end signal.
                case MSG_RENDERING_START:
                    if (!isLooping()) instance.start();
                    Logger.d("MediaplayerSys", "isAdMode is " + isLooping() + "");
                    if (bufferingStateListener != null) {
                        bufferingStateListener.onTick();
                    }
                    break;
                // Retry after a failure: saves the cached position into PlayData so
                // tryPlayNowVideo resumes there, and passes the cached duration so it survives the
                // reset inside that method.
                case MSG_RETRY:
                    playData.setPlayTime(currentPosition);
                    tryPlayNowVideo(duration);
                    break;
                case MSG_NOTIFY_DURATION:
                    notifyDuration();
                    break;
                case MSG_REFRESH_PROGRESS:
                    // A progress refresh restarts the consecutive-failure count, so only failures
                    // with no progress between them reach the limit of 8.
                    errorRetryCount = 0;
                    refreshProgress();
                    break;
                case MSG_COMPLETION:
                    if (completionCallback != null) {
                        completionCallback.onCompletion(instance);
                    }
                    break;
                case MSG_PAUSE:
                    instance.pause();
                    break;
                // Sent by the timer on every tick; calls player.update() unless the network type
                // from UserManager is 0 or 1.
                case 9:
                    int networkType = UserManager.getInstance().getNetworkType();
                    if(player!=null) {
                        if(networkType==0||networkType==1){

                        }else{
                            player.update();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Wraps the new texture in the Surface that prepare hands to the player, and stores the
     * texture in UserManager so onSurfaceTextureDestroyed can match it. It then tells the surface
     * listener and sizes the container.
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        Logger.v("MediaplayerSys", " surface surfaceCreated = " + surface);
        surfaceCreated = true;
        this.surface = new Surface(surface);
        UserManager.getInstance().setSurfaceTexture(surface);

        notifySurfaceReady();
        updateLayoutParams();
    }




    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        Logger.v("MediaplayerSys", "surface surfaceDestroyed = " + surface);
        Logger.v("MediaplayerSys", "surface defaultSurfaceHolder = " + this.surface);
        // Only when the destroyed texture is the one the player draws on is the player released.
        // Returning false leaves releasing the SurfaceTexture to this class.
        if (surface == UserManager.getInstance().getSurfaceTexture()) {
            surfaceCreated = false;
            release();
        }
        Logger.v("MediaplayerSys", "surface mIsSurfaceCreated = " + surfaceCreated);
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    public static BaseVideoPlayer getInstance() {
        if (null == instance) {
            synchronized (SystemMediaPlayer.class) {
                if (null == instance) {
                    instance = new SystemMediaPlayer();
                }
            }
        }
        return instance;
    }


    /**
     * Does nothing while systemPlayer reports busy. Playback starts only from PREPARED or SEEKING
     * and never while looping; updateStopTime(false) then closes an open live pause, because
     * isPlaying is now true. userPaused is cleared even when the state check fails.
     */
    @Override
    public void start() {
        if (systemPlayer != null && systemPlayer.isBusy()) return;
        Logger.i("MediaplayerSys", "--> Mediaplayer start()");
        if (mediaPlayer != null && (playerState == PlayState.PREPARED || playerState == PlayState.SEEKING) && !isLooping()) {
            mediaPlayer.start();
            stoppedFlag = false;
            updateStopTime(false);
            notifyPlayStateChanged();
            if (startCallback != null) {
                startCallback.onAction();
            }
        }
        userPaused = false;
    }


    /**
     * Stops the platform player only from PREPARED or SEEKING, but always cancels the timer and
     * wipes the live pause totals in PlayData.
     */
    public void stop() {
        Logger.i("MediaplayerSys", "--> Mediaplayer stop()");
        if (mediaPlayer != null && (playerState == PlayState.PREPARED || playerState == PlayState.SEEKING)) {
            mediaPlayer.stop();
        }
        stopProgressTimer();
        updateStopTime(true);
    }

    /**
     * Once the player is paused, isPlaying is false, so updateStopTime(false) stamps the start of
     * a live pause.
     */
    @Override
    public void pause() {
        Logger.i("MediaplayerSys", "--> Mediaplayer pause()");
        if (mediaPlayer != null && (playerState == PlayState.PREPARED || playerState == PlayState.SEEKING)) {
            mediaPlayer.pause();
            updateStopTime(false);
            notifyPlayStateChanged();
        }
        userPaused = true;
    }

    /**
     * Asks the platform player only in PREPARED or SEEKING; in any other state the answer is false
     * without a call.
     */
    @Override
    public boolean isPlaying() {
        if (mediaPlayer != null && (playerState == PlayState.PREPARED || playerState == PlayState.SEEKING)) {
            return mediaPlayer.isPlaying();
        }
        return false;
    }

    /**
     * Returns the platform player to its idle state and clears sizes, duration and both states,
     * first saving the last position in bufferLocation. A null mediaPlayer leaves every field
     * untouched.
     */
    public void reset() {
        Logger.i("MediaplayerSys", "--> Mediaplayer reset()");
        if (mediaPlayer != null) {
            updateStopTime(true);
            mediaPlayer.reset();
            videoWidth = 0;
            videoHeight = 0;
            bufferLocation = currentPosition;
            if (NetworkUtils.isNetworkAvailable(BaseApplication.getInstance().getBaseContext())) {
                currentPosition = 0;
            }
            duration = 0;
            playerState = PlayState.IDLE;
            bufferState = BufferState.IDLE;
        }
    }

    /**
     * Synchronized on the instance, the same lock the timer holds while it reads the position.
     * releasing is raised first so the timer and reportBufferingStart back off, and pending
     * retries and ticks are dropped so none re-prepares a player that is being torn down. It ends
     * with mediaPlayer null, so every state check fails until playNewVideo or a retry builds a new
     * player.
     */
    @Override
    public synchronized void release() {
        Logger.i("MediaplayerSys", "--> Mediaplayer release()");
        releasing = true;
        handler.removeMessages(MSG_RETRY);
        handler.removeMessages(9);
        // Called through the singleton instance; stop() also cancels the progress timer and clears
        // the stopped-time totals before the player is reset and released.
        instance.stop();
        reset();
        errorRetryCount = 0;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
            releasing = false;
            Logger.d("MediaplayerSys", "release  mIsDefaultPlayerReleasing = " + releasing);
        } else {
            releasing = false;
        }

        if(progressTimer!=null)
            progressTimer.cancel();
    }

    /**
     * Reads the live position in PREPARED or SEEKING and caches it in currentPosition; in any
     * other state it returns the cache, which reset may have zeroed.
     */
    @Override
    public int getCurrentPosition() {
        int theCurrentPosition;
        if (mediaPlayer != null && (playerState == PlayState.PREPARED || playerState == PlayState.SEEKING)) {
            Logger.d("MediaplayerSys", "getCurrentPosition = " + mediaPlayer.getCurrentPosition());
            theCurrentPosition = mediaPlayer.getCurrentPosition();
            currentPosition = theCurrentPosition;
        } else {
            Logger.d("MediaplayerSys", "getCurrentPosition = " + currentPosition);
            theCurrentPosition = currentPosition;
        }
        return theCurrentPosition;
    }

    /**
     * Cached position, read without asking the player; the timer compares its fresh reading
     * against this value to detect movement.
     */
    public int getLastPosition() {
        return currentPosition;
    }

    @Override
    public int getDuration() {
        if (mediaPlayer != null && (playerState == PlayState.PREPARED || playerState == PlayState.SEEKING)) {
            // A duration once known is cached and returned without asking the player again; reset()
            // sets it back to 0.
            if (duration > 0) {
                return duration;
            }
            duration = mediaPlayer.getDuration();
            // A reading at or above 1080000000 is reported as 0 and is not cached, so the next
            // call asks the player again.
            if (duration >= 1080000000) {
                duration = 0;
                return 0;
            } else {
                return duration;
            }
        } else {
            // Outside a ready state only a cached positive value is returned; anything else,
            // including a negative reading left in the cache, becomes 0.
            if (duration > 0) {
                return duration;
            } else {
                duration = 0;
                return 0;
            }

        }
    }

    @Override
    public PlayState getPlayState() {
        return playerState;
    }

    /**
     * Baseline for checkBufferingEnd: buffering ends once the stored position passes this value by
     * more than 300 ms.
     */
    public void setLoadingStartPosition(int position) {
        loadingStartPosition = position;
    }

    /**
     * Target of a seek requested before the player was ready; onPrepared applies it when positive
     * and then clears it.
     */
    private int seekWhenPrepared;

    /**
     * In PREPARED or SEEKING, a target at or past the end is moved to one second before it: with
     * duration 60000, a seek to 60000 goes to 59000. Progress is reported before buffering is set,
     * so listeners hear it only if playback was not already buffering. In every case buffering
     * starts, and onSeekComplete ends it.
     */
    @Override
    public void seekTo(int position) {
            if (mediaPlayer != null && (playerState == PlayState.PREPARED || playerState == PlayState.SEEKING)) {
                playerState = PlayState.SEEKING;
                if (position >= instance.getDuration()) {
                    position = instance.getDuration() - 1000;
                }
                mediaPlayer.seekTo(position);
                updateProgressListeners(position);
                notifySeekListener(position,true);
                loadingStartPosition = position;
                Logger.i("MediaplayerSys", "--> seekTo  PREPARED ");

            } else {
                // 记录位置，准备完成后再seek
                seekWhenPrepared = position;
                Logger.i("MediaplayerSys", "--> seekTo mSeekWhenPrepared ");
            }
        setBufferState(BufferState.BUFFERING);

    }

    /**
     * Each case stores the mode it receives; the video size is then recomputed for that mode.
     */
    @Override
    public void setAspectRatio(AspectRatio mode) {
        switch (mode) {
            case ORIGINAL:
                aspectMode = AspectRatio.ORIGINAL;
                break;
            case FOUR_RATIO_THREE:
                aspectMode = AspectRatio.FOUR_RATIO_THREE;

                break;
            case SIXTEEN_RATIO_NINE:
                aspectMode = AspectRatio.SIXTEEN_RATIO_NINE;
                break;
            case FULL:
                aspectMode = AspectRatio.FULL;
                break;
            default:
                break;
        }
        refreshAspectLayout();
    }

    private void refreshAspectLayout() {
        computeVideoSize();
        setVideoSize(videoWidth, videoHeight);
    }

    private void computeVideoSize() {
        // Example for ORIGINAL: a 1920x1080 surface (ratio 1.78) with a 640x480 frame (ratio 1.33)
        // is relatively wider, so the height stays 1080 and the width becomes (int)(1.333 * 1080)
        // = 1440.
        if (fixedSize) {
            float surfaceContainScale = (float) surfaceWidth / surfaceHeight;
            float originalScale = (float) originalWidth / originalHeight;
            Logger.i("MediaplayerSys", "surfaceContainScale = " + surfaceContainScale + "originalScale" + originalScale);
            switch (aspectMode) {
                case ORIGINAL:
                    if (surfaceContainScale > originalScale) {
                        videoHeight = surfaceHeight;
                        videoWidth = (int) (originalScale * surfaceHeight);
                    } else {
                        videoWidth = surfaceWidth;
                        videoHeight = (int) (surfaceWidth / originalScale);
                    }
                    break;
                // The fixed-ratio modes use four fifths of the surface height: 1080 - 1080/5 =
                // 864, giving width 1152 for 4:3 and 1536 for 16:9. These widths are not capped to
                // the surface width.
                case FOUR_RATIO_THREE:
                    videoHeight = surfaceHeight - surfaceHeight / 5;
                    videoWidth = videoHeight * 4 / 3;
                    break;
                case SIXTEEN_RATIO_NINE:
                    videoHeight = surfaceHeight - surfaceHeight / 5;
                    videoWidth = videoHeight * 16 / 9;
                    break;
                case FULL:
                    videoHeight = surfaceHeight;
                    videoWidth = surfaceWidth;
                    break;
            }
        } else {
            videoHeight = surfaceHeight;
            videoWidth = surfaceWidth;
        }
        Logger.i("MediaplayerSys", "mVideoWidth = " + videoWidth + "mVideoHeight = " + videoHeight);
    }

    public void setSurfaceWidth(int w) {
        surfaceWidth = w;
    }

    public void setSurfaceHeight(int h) {
        surfaceHeight = h;
    }

    public void setVideoWidth(int w) {
        videoWidth = w;
    }

    public void setVideoHeight(int h) {
        videoHeight = h;
    }

    /**
     * path is only checked for null; the URL actually used is PlayData's current selection with
     * its pvv parameter set to 0. An exception at any step is only printed, and the steps after
     * it, including the timer start and the start callback, are skipped.
     */
    public void prepare(String path) {
        Logger.i("MediaplayerSys", "--> Mediaplayeer prepareDefaultPlayer()");
        if (mediaPlayer == null || path == null) {
            return;
        }
        try {
            String playPath = playData.getPlayUrlNowSelect();
            playPath = CommonUtils.replaceUrlParam(playPath, "pvv", "0");
            UserManager.getInstance().setPrepareStartTime(System.currentTimeMillis());
            mediaPlayer.setDataSource(playPath);
            mediaPlayer.setSurface(surface);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setScreenOnWhilePlaying(true);
            mediaPlayer.setWakeMode(AppContextHolder.getInstance().getContext(), PowerManager.SCREEN_BRIGHT_WAKE_LOCK);
            mediaPlayer.prepareAsync();
            //注册监听事件
            mediaPlayer.setOnPreparedListener(preparedListener);
            mediaPlayer.setOnCompletionListener(completionListener);
            mediaPlayer.setOnBufferingUpdateListener(bufferingUpdateListener);
            mediaPlayer.setOnInfoListener(infoListener);
            mediaPlayer.setOnSeekCompleteListener(seekCompleteListener);
            mediaPlayer.setOnVideoSizeChangedListener(videoSizeListener);
            mediaPlayer.setOnErrorListener(errorListener);
            startProgressTimer();
            if (startCallback != null) {
                startCallback.onAction();
            }
            Logger.i("MediaplayerSys", "mDefaultPlayer init complete");

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }


    }

    /**
     * Always plays on a fresh MediaPlayer and releases any old one first. playerState is set to
     * PREPARE after prepare, so the seeks below are not applied at once; seekTo stores them in
     * seekWhenPrepared for onPrepared.
     */
    @Override
    public void playNewVideo() {
        Logger.d("MediaplayerSys", "--> Mediaplayer playNewVideo()");
        if(mediaPlayer != null) {
            release();
            mediaPlayer = new MediaPlayer();
        } else {
           mediaPlayer = new MediaPlayer();
        }
        prepare(playData.getPlayUrlNowSelect());
        bufferLocation = 0;
        playerState = PlayState.PREPARE;
        setBufferState(BufferState.BUFFERING);
        // When credits are skipped, playback resumes at the later of the saved play time and the
        // head time, which is in seconds. Head 90 with play time 30000 starts at 90000; play time
        // 120000 stays at 120000. Live streams never seek.
        if(playData.getHeadTime() > 0 && playData.isNeedSkipCredits()) {

            if(playData.getPlayTime() > playData.getHeadTime() * 1000) {
                currentPosition = playData.getPlayTime();
            } else {
                currentPosition = playData.getHeadTime() * 1000;
            }
            if(!playData.isLive()) {
                seekTo(currentPosition);
            }

        } else {
            // Otherwise playback resumes at the saved play time; 0 starts from the beginning with
            // no seek.
            currentPosition = playData.getPlayTime();
            if (playData.getPlayTime() != 0 && !playData.isLive()) {
                seekTo(playData.getPlayTime());
            }
        }

        bufferCount = 0;
        startTime = System.currentTimeMillis();
        notifyPlayNewVideo();
    }

    /**
     * 设置缓冲状态
     */
    public void setBufferState(BufferState state) {
        // Acts only on a change, so repeated BUFFERING reports notify once and count as one
        // episode. Entering NONEEDBUFFERING posts a progress refresh, which also resets the
        // failure count.
        if(bufferState != state) {
            bufferState = state;

            notifyBufferState();
            if(state == BufferState.NONEEDBUFFERING) {
                handler.sendEmptyMessage(MSG_REFRESH_PROGRESS);
            }
        }

    }

    /**
     * Retry path: keeps the existing MediaPlayer after stop and reset, or builds one if release
     * already dropped it, then re-prepares the same selected URL. Unlike playNewVideo, it skips
     * the head-time rule and does not notify the start listener; its seek is deferred in the same
     * way.
     */
    private void tryPlayNowVideo(int duration) {
        Logger.d("MediaplayerSys", "--> Mediaplayer tryPlayNowVideo()");
        if (mediaPlayer != null) {
            instance.stop();
            reset();
        } else {
            mediaPlayer = new MediaPlayer();
        }

        prepare(playData.getPlayUrlNowSelect());
        playerState = PlayState.PREPARE;
        setBufferState(BufferState.BUFFERING);
        // The duration known before the retry is restored after reset() cleared it, so progress
        // stays bounded while the new source prepares.
        this.duration = duration;
        currentPosition = playData.getPlayTime();
        if (playData.getPlayTime() != 0 && !playData.isLive()) {
            seekTo(playData.getPlayTime());
        }
    }


    private void refreshProgress() {
        updateProgressListeners(-1);
    }

    /**
     * Reports nothing unless in NONEEDBUFFERING. -1 means use currentPosition. Any position is
     * capped at the cached duration: 61000 with duration 60000 reports 60000, and with duration 0
     * every positive position reports as 0.
     */
    private void updateProgressListeners(int targetPosition) {
        if (progressListener != null && bufferState == BufferState.NONEEDBUFFERING) {
            if (targetPosition == -1) {
                progressListener.onVolumeChange(currentPosition > duration ? duration : currentPosition);
            } else {
                progressListener.onVolumeChange(targetPosition > duration ? duration : targetPosition);
            }

        }

        if (progressTracker != null && bufferState == BufferState.NONEEDBUFFERING) {
            if (targetPosition == -1) {
                progressTracker.onProgress(currentPosition > duration ? duration : currentPosition);
            } else {
                progressTracker.onProgress(targetPosition > duration ? duration : targetPosition);
            }
        }
    }

    /**
     * Goes through getDuration, so the first call in a ready state caches the player's value.
     */
    private void notifyDuration() {
        int tmpDuration = getDuration();
        if (durationListener != null) {
            durationListener.onDurationChange(tmpDuration);
            Logger.i("MediaplayerSys", "getDuration = " + duration);
        }
    }

    /**
     * Fired after both start and pause and carries no state; isPlaying tells the two apart.
     */
    private void notifyPlayStateChanged() {
        if (playStateListener != null) {
            playStateListener.onReady();
        }
        if (progressTracker != null) {
            progressTracker.onStart();
        }
    }

    /**
     * Logs the time since bufferStartTime only when an episode was opened, then closes it.
     */
    public void reportBufferingEnd() {
        if (bufferingLength != 0) {
            long bufferingLong = System.currentTimeMillis() - bufferStartTime;
            Logger.d("MediaplayerSys", "--> Report buffering long: " + bufferingLong);
        }
        bufferingLength = 0;
    }

    /**
     * Opens a timed episode only when not seeking, not releasing and bufferLocation is positive. A
     * new video is not timed because playNewVideo zeroes bufferLocation first; a retry after reset
     * is timed.
     */
    public void reportBufferingStart() {
        Logger.i("MediaplayerSys", "--> upload the buffering mSeekWhenPrepared--> "+seekWhenPrepared);

        Logger.i("MediaplayerSys", "--> upload the buffering mDuration--> "+duration);
        Logger.i("MediaplayerSys", "--> upload the buffering mBufferLoaction--> "+bufferLocation);
        Logger.i("MediaplayerSys", "--> upload the buffering getProgress--> "+ playData.getProgress());
        if (playerState!=PlayState.SEEKING&&bufferLocation > 0 && !releasing) {
            Logger.i("MediaplayerSys", "--> upload the buffering state 411 ");
            bufferingLength = bufferLocation;
            bufferLocation = 0;
            bufferStartTime = System.currentTimeMillis();
        }
    }

    /**
     * 通知缓冲状态变化
     */
    private void notifyBufferState() {
        // Without a buffering listener nothing happens here, so episodes are neither counted nor
        // timed. The progress tracker's onStop is called on every change.
        if (bufferingStateListener != null) {
            if (bufferState == BufferState.BUFFERING) {
                bufferCount++;
                reportBufferingStart();
                bufferingStateListener.onTimeUpdate(-1,0);
            } else if (bufferState == BufferState.NONEEDBUFFERING) {
                reportBufferingEnd();
                bufferingStateListener.onTick();
            }
            if (progressTracker != null) {
                progressTracker.onStop();
            }
        }

    }
    private void notifyPosition() {
        if (positionListener != null) {
            positionListener.onProgressUpdate(currentPosition);
        }
    }
    private void notifyPlayNewVideo() {
        if (playNewVideoListener != null) {
            playNewVideoListener.onStartReady();
        }
    }


    private void notifySurfaceReady() {
        if (surfaceReadyListener != null) {
            surfaceReadyListener.onDismiss();
        }
    }

    private void notifySeekListener(int position, boolean immediate) {
        if (seekListener != null) {
            seekListener.onSeek(position, immediate);
        }
    }

    /**
     * A set touch handler consumes the event, and the touch listener then skips the gesture
     * detector.
     */
    private boolean dispatchTouch(View v, MotionEvent event) {
        if (touchHandler != null) {
            touchHandler.onViewTouch(v, event);
            return true;
        }
        return false;
    }

    private void dispatchSingleTap(View v) {
        if (singleTapListener != null) {
            singleTapListener.onViewSelect(v);
        }
    }

    private void dispatchLongPress(View v) {
        if (longPressListener != null) {
            longPressListener.onViewLongClick(v);
        }
    }

    private void dispatchDoubleTap(View v) {
        if (doubleTapListener != null) {
            doubleTapListener.onViewClick(v);
        }
    }

    private void dispatchHorizontalScroll(View v, float offset) {
        if (horizontalScrollListener != null) {
            horizontalScrollListener.onDragMove(v, offset);
        }
    }

    private void dispatchVerticalScroll(MotionEvent event, View v, float offset) {
        if (verticalScrollListener != null) {
            verticalScrollListener.onScroll(event, v, offset);
        }
    }

    protected void onScrollStart(ScrollDirection direction) {
        if (direction == ScrollDirection.HORIZONTAL && horizontalScrollListener != null) {
            horizontalScrollListener.onDragStart();
        }
        if (direction == ScrollDirection.VERTICAL && verticalScrollListener != null) {
            verticalScrollListener.onGestureStart();
        }
    }

    protected void onScrollEnd(ScrollDirection direction) {
        if (direction == ScrollDirection.HORIZONTAL && horizontalScrollListener != null) {
            horizontalScrollListener.onDragEnd();
        }
        if (direction == ScrollDirection.VERTICAL && verticalScrollListener != null) {
            verticalScrollListener.onGestureEnd();
        }
    }

    private void notifySurfaceChanged(Surface surface, int width, int height) {
        if (surfaceListener != null) {
            surfaceListener.onSurfaceChanged(surface, width, height);
        }
    }

    @Override
    public void setCompletionListener(BaseVideoPlayer.CompletionListener l) {
        completionCallback = l;
    }

    @Override
    public void setInfoListener(BaseVideoPlayer.InfoListener l) {
        infoCallback = l;
    }

    /**
     * Pushes the current position to the new listener at once, unless buffering blocks it.
     */
    @Override
    public void setVolumeListener(BaseVideoPlayer.VolumeListener l) {
        progressListener = l;
        refreshProgress();
    }

    @Override
    public void setErrorListener(BaseVideoPlayer.ErrorListener l) {
        errorCallback = l;
    }

    @Override
    public void setTimeListener(BaseVideoPlayer.TimeListener l) {
        bufferingStateListener = l;
    }

    @Override
    public void setViewSelectListener(BaseVideoPlayer.ViewSelectListener l) {
        singleTapListener = l;
    }

    @Override
    public void setStartListener(BaseVideoPlayer.StartListener l) {
        playNewVideoListener = l;
    }

    @Override
    public void setSeekListener(BaseVideoPlayer.SeekListener l) {
        seekListener = l;
    }

    /**
     * Takes effect for double taps only when set before setVideoView, because
     * createGestureDetector reads it there to choose the detector.
     */
    @Override
    public void setViewClickListener(BaseVideoPlayer.ViewClickListener l) {
        doubleTapListener = l;
    }

    @Override
    public void setDragListener(BaseVideoPlayer.DragListener l) {
        horizontalScrollListener = l;
    }

    @Override
    public void setGestureListener(BaseVideoPlayer.GestureListener l) {
        verticalScrollListener = l;
    }

    @Override
    public void setPreparedListener(BaseVideoPlayer.PreparedListener l) {
        preparedCallback = l;
    }

    @Override
    public void setDismissListener(DismissListener l) {
        surfaceReadyListener = l;
    }

    @Override
    public void setPlayerListener(BaseVideoPlayer.PlayerListener l) {
        statusListener = l;
    }

    private void initListeners() {
        // Stores the percent and forwards it to bufferingCallback when one is set.
        bufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                Logger.i("MediaplayerSys", "percent = " + percent);
                bufferPercent = percent;
                if(bufferingCallback != null) {
                    bufferingCallback.onBufferingUpdate(instance, percent);
                }
            }
        };

        // Applies a deferred seek before starting. seekTo moves the state to SEEKING, start still
        // runs from SEEKING, and onSeekComplete returns it to PREPARED. The seek listener gets
        // immediate=false for this seek.
        preparedListener = new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                Logger.d("MediaplayerSys", "--> OnPreparedListener onPrepared()");
                playerState = PlayState.PREPARED;
                if (seekWhenPrepared > 0) {
                    instance.seekTo(seekWhenPrepared);
                    notifySeekListener(seekWhenPrepared ,false );
                    seekWhenPrepared = 0;
                    Logger.i("MediaplayerSys", "--> seekTo OnPreparedListener");
                }
                instance.start();
                Logger.d("MediaplayerSys", "isAdMode is " + isLooping() + "");
                if (preparedCallback != null) {
                    preparedCallback.onPrepared(instance);
                }
                setVideoSize(videoWidth, videoHeight);
            }
        };
        // Sorts real ends from others. Live streams, and players with neither a position nor a
        // duration, are marked UNKNOWN, which the timer then retries; the buffering end signal is
        // sent first in every case.
        completionListener = new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                if (bufferingStateListener != null) {
                    bufferingStateListener.onTick();
                }
                Logger.d("MediaplayerSys", "onCompletion first mCurrentPosition = " + currentPosition + "mDuration =" + duration + ",islive:"
                        + playData.isLive());
                if ((currentPosition == 0 && duration == 0) || playData.isLive()) {
                    Logger.d("MediaplayerSys", "onCompletion not normal");
                    playerState = PlayState.UNKNOWN;
                    return;
                }
                boolean finished = false;
                // A real end needs the last stored position within 4000 ms of the duration: with
                // duration 600000, positions from 596000 to 604000 count, and anything else is
                // marked UNKNOWN.
                if (currentPosition > 0 && duration > 0 && (currentPosition - 4000 <= duration) && (currentPosition + 4000 >= duration)) {
                    finished = true;
                } else {
                    Logger.d("MediaplayerSys", "onCompletion not normal");
                    playerState = PlayState.UNKNOWN;
                }
                // The full duration is saved as the play time before release, and the completion
                // callback is then called directly on this callback's thread.
                if (finished && !playData.isLive()) {
                    Logger.d("MediaplayerSys", "onCompletion really ");
                    playerState = PlayState.IDLE;
                    playData.setPlayTime(duration);
                    release();
                    if (completionCallback != null) {
                        completionCallback.onCompletion(instance);
                    }
                }
            }


        };
        // Ends the buffering that a seek started, returns to PREPARED and calls start, so a seek
        // made while paused also resumes playback unless start's own checks block it.
        seekCompleteListener = new MediaPlayer.OnSeekCompleteListener() {

            @Override
            public void onSeekComplete(MediaPlayer mp) {
                Logger.d("MediaplayerSys", "--> OnSeekCompleteListener onSeekComplete()");
                Logger.d("MediaplayerSys", "isAdMode is " + isLooping() + "");
                setBufferState(BufferState.NONEEDBUFFERING);
                playerState = PlayState.PREPARED;
                instance.start();
            }
        };
        // The first rendered frame is handed to the handler, and at most one such message is
        // pending at a time. Returning false reports the event as not handled to the platform.
        infoListener = new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                Logger.d("MediaplayerSys", "OnInfoListener  what = " + what + "extra = " + extra);
                switch (what) {
                    case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                        handler.removeMessages(MSG_RENDERING_START);
                        handler.sendEmptyMessage(MSG_RENDERING_START);
                        break;
                    // The position at the start of buffering becomes the baseline that
                    // checkBufferingEnd compares against.
                    case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                        setLoadingStartPosition(getCurrentPosition());
                        setBufferState(BufferState.BUFFERING);//缓冲状态数据
                        break;
                    default:
                        break;
                }
                if(infoCallback != null) {
                    infoCallback.onInfo(instance,what,extra);
                }
                return false;
            }
        };
        errorListener = new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                //异常回调
                Logger.d("MediaplayerSys", "onError  what = " + what + "extra = " + extra + "errorRetryCount = " + errorRetryCount);
                playerState = PlayState.ERROR;
                // Every error, whatever its code, is retried up to 8 times, one second apart,
                // through MSG_RETRY, which re-prepares the current URL at the stored play
                // time; only the ninth consecutive error reaches the external error callback and
                // releases the player.
                if (errorRetryCount < 8) {        //无论版权错误等都需要重试
                    postRetry(1000);
                    errorRetryCount++;
                } else {
                    Logger.d("MediaplayerSys", "onError throw to mExternalOnErrorListener");
                    errorRetryCount=0;

                    if(errorCallback != null) {
                        errorCallback.onError(instance,what,extra);
                    }

                    release();
                }
                // Handled here, so the platform does not also report a completion.
                return true;
            }
        };
        // Zero sizes are ignored; a real size reapplies the aspect mode and reports the frame size
        // to the surface listener.
        videoSizeListener = new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                originalWidth = width;
                originalHeight = height;
                if (originalWidth != 0 && originalHeight != 0) {
                    setAspectRatio(aspectMode);
                    notifySurfaceChanged(surface, width, height);
                }
            }
        };
        // With touch disabled every event is swallowed. Returning true in every case keeps the
        // container receiving the rest of each gesture after ACTION_DOWN.
        touchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!touchEnabled) {
                    return true;
                }

                boolean interruptGesture = dispatchTouch(v, event);
                if (!interruptGesture) {
                    gestureDetector.onTouchEvent(event);
                }


                // On ACTION_UP the fixed direction is passed to onScrollStart, which fires the
                // drag or gesture start callback, and is then cleared. ACTION_CANCEL passes it to
                // onScrollEnd without clearing it.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (scrollDirection != ScrollDirection.IDLE) {
                        onScrollStart(scrollDirection);
                        scrollDirection = ScrollDirection.IDLE;
                    }
                }

                if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    onScrollEnd(scrollDirection);
                }



                return true;
            }
        };
    }

    /**
     * Retries queue on the handler; release removes any that are still pending.
     */
    public void postRetry(int delay) {
        handler.sendEmptyMessageDelayed(MSG_RETRY, delay);
    }

    /**
     * 检测缓冲结束，进入播放状态
     */
    protected void checkBufferingEnd() {
        // Runs on the timer thread each tick. With a baseline of 10000, buffering ends once the
        // stored position exceeds 10300. An ERROR state keeps buffering open.
        if (bufferState == BufferState.BUFFERING && playerState != PlayState.ERROR) {
            Logger.d("MediaplayerSys", "mCurrentPosition =  " + currentPosition + "mLoadingStartPosition" + loadingStartPosition);
            if (currentPosition > (loadingStartPosition+300)) {//添加误差范围
                setBufferState(BufferState.NONEEDBUFFERING);
                playerState = PlayState.PREPARED;
            }
        }
    }

    /**
     * Makes this player the view's texture callback and puts the touch listener on the view's
     * parent, the same container that updateLayoutParams resizes. The detector chosen depends on
     * the listeners set before this call.
     */
    @Override
    public void setVideoView(VideoView view) {
        videoView = view;
        videoView.setTextureCallback(this);
        container = (View)view.getParent();
        container.setOnTouchListener(touchListener);
        createGestureDetector();
    }


    /**
     * Takes the container size, not the video size; the video size is derived from it by
     * computeVideoSize.
     */
    @Override
    public void setVideoSize(int width, int height, boolean fixed) {
        Logger.i("MediaplayerSys", "setFixedSize SCREEN_WIDTH = " + width + "SCREEN_HEIGHT =" + height);
        fixedSize = fixed;
        setSurfaceWidth(width);
        setSurfaceHeight(height);
        updateLayoutParams();
    }


    /**
     * Stores the size only once a view and a created surface exist; no layout is changed here.
     */
    public void setVideoSize(int width, int height) {
        if (videoView == null || null == surface || !surfaceCreated) {
            return;
        } else {
            setVideoWidth(width);
            setVideoHeight(height);
        }

    }


    /**
     * Resizes the parent container to the surface size once the surface exists; in PREPARED it
     * also reruns the aspect computation.
     */
    private void updateLayoutParams() {
        if (videoView != null && null != surface && surfaceCreated) {
            container.setLayoutParams(new RelativeLayout.LayoutParams(surfaceWidth, surfaceHeight));
        }
        if (playerState == PlayState.PREPARED) {
            setAspectRatio(aspectMode);
            setVideoSize(videoWidth, videoHeight);
        }
    }

    /**
     * Reports whether the surface exists, not whether the media has been prepared.
     */
    @Override
    public boolean isPrepared() {
        return surfaceCreated;
    }

    @Override
    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    /**
     * Replaces any running timer with one that ticks at once and then every second on the Timer's
     * own thread.
     */
    private void startProgressTimer() {
        if (progressTimer != null) stopProgressTimer();
        progressTimer = new Timer();
        progressTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Logger.d("MediaplayerSys","mIsDefaultPlayerReleasing = "+releasing);
                if (mediaPlayer == null || releasing) return;
                handler.sendEmptyMessage(9);

                // UNKNOWN, left by an abnormal completion, is retried through the same counter as
                // onError. After eight retries the error callback receives what and extra of -1,
                // and the player is released.
                if (playerState == PlayState.UNKNOWN) {
                    if (errorRetryCount < 8) {
                        postRetry(1000);
                        errorRetryCount++;
                    } else {
                        Logger.d("MediaplayerSys","onError throw to mExternalOnErrorListener");
                        errorRetryCount=0;
                        if(errorCallback != null) {
                            errorCallback.onError(instance,-1,-1);
                        }
                        release();
                        return;
                    }
                }
                // After an error the tick stops here and leaves recovery to the retries scheduled
                // by onError.
                if (playerState == PlayState.ERROR) return;
                // This local shadows the field on purpose: the raw player position is read here
                // and only written back to the field further down, when it differs from the last
                // stored one. The read holds the lock release() takes, so the player cannot be
                // released between the check and the read.
                int currentPosition;
                synchronized (SystemMediaPlayer.this) {
                    if (mediaPlayer == null || releasing) return;
                    currentPosition = mediaPlayer.getCurrentPosition();
                }
                if (currentPosition < 0) return;
                // The tail time is in seconds and is compared in milliseconds; e.g. a tail time of
                // 110 skips the credits once the position reaches 110000. The release happens here
                // on the timer thread and the completion callback is posted as MSG_COMPLETION to run
                // on the handler.
                if (playData.getTailTime() > 0 && currentPosition >= playData.getTailTime() * 1000
                        && playData.isNeedSkipCredits()
                        && !playData.isLive()) {
                    Logger.d("MediaplayerSys", "onCompletion Manual ");
                    playerState = PlayState.IDLE;
                    playData.setPlayTime(duration);
                    release();
                    handler.sendEmptyMessage(MSG_COMPLETION);
                    return;
                }
                // While preparing, the tick stops after the credits check, so progress, buffering
                // end and duration wait until the player leaves PREPARE.
                if (playerState == PlayState.PREPARE) {
                    return;
                }
                Logger.d("MediaplayerSys", "mTimer is run currentPosition = " + currentPosition + "PreviousPosition = " + instance.getLastPosition());
                if (currentPosition != 0 && duration != 0 && currentPosition >= duration + 1000 && playData.isLive()) {
                }
                // Live-type streams do not update the stored position here; other streams update
                // it only when it moved, so a stalled player posts no progress.
                if (playData.isLiveType()) {
                    if (!playData.getIsBackToLive()) {
                    }

                } else if (currentPosition != instance.getLastPosition()) {

                    SystemMediaPlayer.this.currentPosition = currentPosition;
                    playData.setPlayTime(SystemMediaPlayer.this.currentPosition);
                    // MSG_REFRESH_PROGRESS refreshes progress on the handler's thread; listeners are
                    // called from there rather than from the timer thread.
                    handler.sendEmptyMessage(MSG_REFRESH_PROGRESS);
                    if (bufferingStateListener != null) {
                        bufferingStateListener.onTick();
                    }
                }
                // Runs on every tick, so an open buffering episode ends once the stored position
                // passes the baseline.
                checkBufferingEnd();
                handler.sendEmptyMessage(MSG_NOTIFY_DURATION);

                if (needNotify) {

                    if (specialTimestamp > 0 && currentPosition >= specialTimestamp ) {
                        notifyPosition();
                    }
                }
                Logger.i("MediaplayerSys", "isNeedNotify = " + needNotify + "specialTimeStmap =" + specialTimestamp);
            }
        }, 0, 1000);
    }

    /**
     * Timer.cancel does not interrupt a tick that is already running, which is why ticks recheck
     * releasing and mediaPlayer under the lock.
     */
    private void stopProgressTimer() {
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
        pendingCount = 0;
        pendingElapsed = 0;
        pendingStamp = 0;
    }

    /**
     * The plain detector reports single tap on finger up and long press only. The
     * SimpleOnGestureListener variant, which also serves as the double-tap listener, adds double
     * tap, confirmed single tap and scroll direction tracking.
     */
    private void createGestureDetector() {
        if (doubleTapListener == null) {
            gestureDetector = new GestureDetector(new GestureHandler());
        } else {
            gestureDetector = new GestureDetector(new SimpleGestureHandler());
        }
    }

    /**
     * Scroll and fling return false here, so with this detector scrollDirection stays IDLE and the
     * drag and gesture listeners are never called.
     */
    private class GestureHandler implements GestureDetector.OnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            dispatchSingleTap(videoView);
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            dispatchLongPress(videoView);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }
    }

    private class SimpleGestureHandler extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            Logger.d("MediaplayerSys", "onDoubleTap e =  ");
            // Double taps are forwarded only while the player is PREPARED.
            if (instance.playerState == PlayState.PREPARED) {
                dispatchDoubleTap(videoView);
            }
            return super.onDoubleTap(e);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            Logger.d("MediaplayerSys", "onLongPress e =  ");
            dispatchLongPress(videoView);
            super.onLongPress(e);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            Logger.d("MediaplayerSys", "onSingleTapConfirmed e =  ");
            dispatchSingleTap(videoView);
            return super.onSingleTapConfirmed(e);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            Logger.d("MediaplayerSys", "onFling");
            return super.onFling(e1, e2, velocityX, velocityY);

        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            Logger.d("MediaplayerSys", "e1 = " + e1 + ";e2 = " + e2 + ";distanceX = " + distanceX + ";distanceY = " + distanceY + ";");
            // The axis is fixed once per gesture: a first move of dx 12, dy 5 fixes HORIZONTAL,
            // and later mostly vertical moves still reach the drag listener as their dx. The
            // vertical listener receives the gesture's down event, e1.
            if (scrollDirection == ScrollDirection.IDLE) {
                if (Math.abs(distanceX) > Math.abs(distanceY)) {
                    scrollDirection = ScrollDirection.HORIZONTAL;
                } else {
                    scrollDirection = ScrollDirection.VERTICAL;
                }
            }
            if (scrollDirection == ScrollDirection.HORIZONTAL) {
                dispatchHorizontalScroll(videoView, distanceX);
            } else if (scrollDirection == ScrollDirection.VERTICAL) {
                dispatchVerticalScroll(e1, videoView, distanceY);
            }
            return super.onScroll(e1, e2, distanceX, distanceY);
        }
    }

    public enum ScrollDirection {
        IDLE,
        HORIZONTAL,
        VERTICAL,
    }
    //记录直播暂停时长
    private void updateStopTime(boolean needResetAllStopTime) {
        // Both values are first reloaded from PlayData, so PlayData holds the running totals
        // between calls.
        lastStoppedTime = playData.getLastStoppedTime();
        liveStoppedTime = playData.getStopedTime();
        if (needResetAllStopTime == true) {
            lastStoppedTime = 0;
            liveStoppedTime = 0;
            playData.setLastStoppedTime(0);
            playData.setStopedTime(0);
        } else {
            // For live streams only: a stop while not playing stamps the start of a pause once,
            // and resuming adds its length. A pause at time 1000 ms that resumes at 6000 ms adds
            // 5000 to the stopped time.
            if (playData.isLive() && !isPlaying()) {
                if (lastStoppedTime == 0) {
                    lastStoppedTime = System.currentTimeMillis();
                    playData.setLastStoppedTime(lastStoppedTime);
                }
            } else if (playData.isLive() && isPlaying()) {
                if (lastStoppedTime > 0) {
                        liveStoppedTime += System.currentTimeMillis() - playData.getLastStoppedTime();
                    playData.setStopedTime(liveStoppedTime);
                    playData.setLastStoppedTime(0);
                    lastStoppedTime = 0;
                }
            }
        }
    }

}
