package com.zalvafen.video.ar.mediaplayer;

import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import com.zalvafen.video.ar.engine.PlayerEngine;
import com.zalvafen.video.ar.engine.SystemPlayerEngine;

/**
 * Description: 播放器基类
 */

public abstract class BaseVideoPlayer implements TextureView.SurfaceTextureListener {
    /**
     * Fixed at 9 for every subclass. Being final, it cannot be changed per instance.
     */
    protected final int retryLimit = 9;
    protected int scaleMode = 0;
    protected PlayerEngine player;
    protected SystemPlayerEngine systemPlayer;

    /**
     * Playback states reported by getPlayState(). UNKNOWN covers states outside the others.
     */
    public enum PlayState {IDLE, PREPARE, PREPARED, SEEKING, ERROR, UNKNOWN}

    /**
     * 是否循环播放
     */
    private boolean looping = false;

    /**
     * 播放器是否已被释放
     */
    private boolean released = false;

    /**
     * Defaults to false. This class has no setter, so it stays false unless changed here.
     */
    public boolean isLooping() {
        return looping;
    }

    /**
     * 开始播放
     */
    public abstract void start();

    /**
     * 跳到指定时间点(毫秒)进行播放
     * @param millisecond 跳转时间点
     */
    public abstract void seekTo(int millisecond);

    /**
     * 设置视频画面尺寸
     * @param videoWidth  视频宽度
     * @param videoHeight 视频高度
     */
    public abstract void setVideoSize(int videoWidth, int videoHeight, boolean isUserRational);

    /**
     * 播放器绑定视频View
     */
    public abstract void setVideoView(VideoView videoView);

    /**
     * 视频播放完毕回调
     */
    public interface CompletionListener {
        /**
         * Receives the finishing player, so one listener can serve several players.
         */
        void onCompletion(BaseVideoPlayer player);
    }

    /**
     * 设置播放完毕事件回调
     */
    public abstract void setCompletionListener(CompletionListener completionListener);

    /**
     * 音量调节接口
     */
    public interface VolumeListener {
        /**
         * @param volumePercent 音量百分比
         */
        void onVolumeChange(int volumePercent);
    }

    /**
     * 设置音量调节回调
     */
    public abstract void setVolumeListener(VolumeListener volumeListener);

    /**
     * 信息接口事件
     */
    public interface InfoListener {
        /**
         * The what and extra codes are passed through as ints, and the result tells whether the
         * event was handled.
         */
        boolean onInfo(BaseVideoPlayer player, int what, int extra);
    }

    /**
     * 设置视频播放时信息接口事件
     *
     * @param listener 信息接口事件
     */
    public abstract void setInfoListener(InfoListener listener);

    /**
     * 错误接口事件
     */
    public interface ErrorListener {
        /**
         * 错误状态回调
         *
         * @param player    播放器
         * @param errorCode 错误状态码
         * @param extra     备用字段
         * @return 阻止错误事件继续传递
         */
        boolean onError(BaseVideoPlayer player, int errorCode, int extra);
    }

    /**
     * 设置视频播放错误接口事件
     *
     * @param listener 错误接口事件
     */
    public abstract void setErrorListener(ErrorListener listener);

    /**
     * 播放器播放进度
     */
    public interface ProgressListener {
        /**
         * @param currentDuration 播放当前时长
         */
        void onProgressUpdate(int currentDuration);
    }

    /**
     * 视频准备
     */
    public interface ReadyListener {
        /**
         * 准备中
         */
        void onReady();
    }

    /**
     * 开始播放
     */
    public interface StartListener {
        /**
         * 视频开始播放
         */
        void onStartReady();
    }

    /**
     * 设置开始播放事件回调
     */
    public abstract void setStartListener(StartListener listener);

    /**
     * 无参数的事件回调
     */
    public interface ActionListener {
        /**
         * Generic no-argument callback for events that carry no data.
         */
        void onAction();
    }

    /**
     * 快进/倒退接口事件
     */
    public interface SeekListener {
        /**
         * 当前播放时间回调
         *
         * @param currentPlayTime 当前播放时间
         * @param isUserGesture   是否userGesture控制导致的回调
         */
        void onSeek(int currentPlayTime, boolean isUserGesture);
    }

    /**
     * 视频播放的进度状态改变回调
     *
     * @param listener 进度回调
     */
    public abstract void setTimeListener(TimeListener listener);

    public interface TimeListener {
        /**
         * Called on each progress tick, separately from onTimeUpdate, which carries the percent
         * and position.
         */
        void onTick();

        /**
         * @param percent     播放进度百分比
         * @param currentTime 当前播放时间点
         */
        void onTimeUpdate(int percent, long currentTime);
    }

    /**
     * view控件 选择事件
     */
    public interface ViewSelectListener {
        /**
         * 控件视图被选中
         *
         * @param v 控件视图
         * @return 阻止事件继续传递
         */
        boolean onViewSelect(View v);
    }

    /**
     * 设置view控件选中时事件
     *
     * @param listener view控件事件
     */
    public abstract void setViewSelectListener(ViewSelectListener listener);

    /**
     * view控件 点击事件
     */
    public interface ViewClickListener {
        /**
         * 控件视图被点击
         */
        void onViewClick(View v);
    }

    /**
     * 设置view控件点击事件
     */
    public abstract void setViewClickListener(ViewClickListener listener);

    /**
     * view控件拖动事件监听
     */
    public interface DragListener {
        /**
         * view控件拖到开始事件
         */
        void onDragStart();

        /**
         * view控件拖到中事件
         *
         * @param v        事件控件view视图
         * @param distance 拖动移动距离
         */
        void onDragMove(View v, float distance);

        /**
         * view控件拖到结束
         */
        void onDragEnd();
    }

    /**
     * 设置view拖动事件监听
     *
     * @param listener 事件监听
     */
    public abstract void setDragListener(DragListener listener);

    /**
     * 原生手势事件监听
     */
    public interface GestureListener {
        /**
         * 手势滑动开始
         */
        void onGestureStart();

        /**
         * 手势滑动中
         *
         * @param event    事件
         * @param v        视图控件
         * @param distance 滑动距离
         */
        void onScroll(MotionEvent event, View v, float distance);

        /**
         * 手势滑动结束
         */
        void onGestureEnd();
    }

    /**
     * 设置原生手势事件监听
     *
     * @param listener 手势事件监听
     */
    public abstract void setGestureListener(GestureListener listener);

    /**
     * 视频尺寸缩放模式 四种
     */
    public enum AspectRatio {
        /**
         * ORIGINAL keeps the source ratio, the middle two force 4:3 and 16:9, and FULL fills the
         * view.
         */
        ORIGINAL, FOUR_RATIO_THREE, SIXTEEN_RATIO_NINE, FULL
    }

    /**
     * 变更视频尺寸缩放模式 四种
     */
    public abstract void setAspectRatio(AspectRatio aspectRatio);

    /**
     * 画面上的手势操作是否生效
     */
    public abstract void setTouchEnabled(boolean enabled);

    /**
     * 播放器监听事件设置
     */
    public interface StateListener {
        /**
         * 视频播放开始回调
         */
        void onStart();

        /**
         * 视频播放进度回调
         */
        void onProgress(int currentDuration);

        /**
         * 视频播放停止回调
         */
        void onStop();
    }

    /**
     * 准备播放监听
     */
    public interface PreparedListener {
        /**
         * 准备播放
         *
         * @param player 播放器
         */
        void onPrepared(BaseVideoPlayer player);
    }

    /**
     * 播放器准备播放事件
     *
     * @param listener 外部事件监听保存
     */
    public abstract void setPreparedListener(PreparedListener listener);

    /**
     * 播放器快进/倒退播放事件设置
     *
     * @param listener 外部事件监听保存
     */
    public abstract void setSeekListener(SeekListener listener);

    /**
     * 缓冲更新接口事件
     */
    public interface BufferingListener {
        void onBufferingUpdate(BaseVideoPlayer player, int percent);
    }

    /**
     * 视频播放关闭事件
     */
    public interface DismissListener {
        /**
         * 关闭事件
         */
        void onDismiss();
    }

    /**
     * 设置视频关闭事件回调
     */
    public abstract void setDismissListener(DismissListener listener);

    /**
     * 无方法的播放器监听
     */
    public interface PlayerListener {
    }

    /**
     * 设置播放器监听
     */
    public abstract void setPlayerListener(PlayerListener listener);

    /**
     * view控件，触摸事件接口
     */
    public interface ViewTouchListener {
        /**
         * 控件被触摸
         *
         * @param v           控件
         * @param motionEvent 触摸事件
         * @return 阻止事件继续传递
         */
        boolean onViewTouch(View v, MotionEvent motionEvent);
    }

    /**
     * view控件视图被长按事件接口
     */
    public interface ViewLongClickListener {
        /**
         * 控件视图被长按
         *
         * @param v 控件视图
         * @return 阻止事件继续传递
         */
        boolean onViewLongClick(View v);
    }

    /**
     * 打点tag回调
     */
    public interface MarkerListener {
        /**
         * 打点tag回调
         */
        void onMark(int mark);
    }

    /**
     * 表面视图布局变更事件接口
     */
    public interface SurfaceChangeListener {
        /**
         * 表面视图布局变更事件
         *
         * @param surface 表面视图
         * @param width   宽度
         * @param height  高度
         */
        void onSurfaceChanged(Surface surface, int width, int height);
    }

    /**
     * 获取播放状态
     */
    public abstract PlayState getPlayState();

    /**
     * 播放PlayData当前选中的码流
     */
    public abstract void playNewVideo();

    //----------额外参数--------
    public abstract boolean isPrepared();

    public abstract boolean isPlaying();

    public abstract void release();

    /**
     * Position in milliseconds, the same unit seekTo takes.
     */
    public abstract int getCurrentPosition();

    /**
     * Total length in milliseconds, usable with TimeFormatter.formatTime.
     */
    public abstract int getDuration();

    public abstract void pause();

    /**
     * 视频总时长回调
     */
    public interface DurationListener {
        /**
         * @param duration 视频总时长(毫秒)
         */
        void onDurationChange(int duration);
    }

}
