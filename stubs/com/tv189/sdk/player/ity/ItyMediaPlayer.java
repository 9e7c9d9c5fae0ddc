// Stand-in for the player SDK's ItyMediaPlayer (the SDK is not served): no native code is loaded; it hands its work on to android.media.MediaPlayer.
package com.tv189.sdk.player.ity;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class ItyMediaPlayer {
    private static final String VERSION = "stub-1.0";
    private static boolean librariesLoaded;

    private final MediaPlayer mediaPlayer;
    /**
     * The SDK hands these to its native player; here they are only kept, keyed "category:name".
     */
    private final Map<String, Long> options = new HashMap<>();

    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnSeekCompleteListener onSeekCompleteListener;
    private OnVideoSizeChangedListener onVideoSizeChangedListener;
    private OnErrorListener onErrorListener;
    private OnInfoListener onInfoListener;

    /**
     * The real SDK loads its native libraries here, through libLoader when one is given.
     */
    public static void loadLibrariesOnce(ItyLibLoader libLoader) {
        librariesLoaded = true;
    }

    /**
     * Succeeds once the libraries are loaded.
     */
    public static boolean appInit(Context context) {
        return librariesLoaded && context != null;
    }

    public static String getVersion() {
        return VERSION;
    }

    public ItyMediaPlayer() {
        this(null);
    }

    public ItyMediaPlayer(ItyLibLoader libLoader) {
        loadLibrariesOnce(libLoader);
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                notifyOnPrepared();
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                notifyOnCompletion();
            }
        });
        mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                notifyOnSeekComplete();
            }
        });
        mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                // MediaPlayer reports square pixels only, so the sample aspect ratio is 1:1.
                notifyOnVideoSizeChanged(1, 1, width, height);
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return notifyOnError(what, extra);
            }
        });
        mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                return notifyOnInfo(what, extra);
            }
        });
    }

    /*----------------------------- options -----------------------------*/

    public void setOption(int category, String name, long value) {
        options.put(category + ":" + name, value);
    }

    /*----------------------------- output -----------------------------*/

    public void setDisplay(SurfaceHolder sh) {
        mediaPlayer.setDisplay(sh);
    }

    public void setSurface(Surface surface) {
        mediaPlayer.setSurface(surface);
    }

    public void setAudioStreamType(int streamType) {
        mediaPlayer.setAudioStreamType(streamType);
    }

    public void setScreenOnWhilePlaying(boolean screenOn) {
        mediaPlayer.setScreenOnWhilePlaying(screenOn);
    }

    /*----------------------------- source -----------------------------*/

    public void setDataSource(Context context, Uri uri) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        mediaPlayer.setDataSource(context, uri);
    }

    public void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        mediaPlayer.setDataSource(context, uri, headers);
    }

    public void setDataSource(FileDescriptor fd) throws IOException, IllegalArgumentException, IllegalStateException {
        mediaPlayer.setDataSource(fd);
    }

    public void setDataSource(String path) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        mediaPlayer.setDataSource(path);
    }

    /*----------------------------- control -----------------------------*/

    public void prepareAsync() throws IllegalStateException {
        mediaPlayer.prepareAsync();
    }

    public void start() throws IllegalStateException {
        mediaPlayer.start();
    }

    public void pause() throws IllegalStateException {
        mediaPlayer.pause();
    }

    public void seekTo(long msec) throws IllegalStateException {
        mediaPlayer.seekTo((int) msec);
    }

    public void reset() {
        mediaPlayer.reset();
    }

    public void release() {
        mediaPlayer.release();
    }

    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    public long getCurrentPosition() {
        return mediaPlayer.getCurrentPosition();
    }

    public long getDuration() {
        return mediaPlayer.getDuration();
    }

    /*----------------------------- listeners -----------------------------*/

    public interface OnPreparedListener {
        void onPrepared(ItyMediaPlayer mp);
    }

    public interface OnCompletionListener {
        void onCompletion(ItyMediaPlayer mp);
    }

    public interface OnSeekCompleteListener {
        void onSeekComplete(ItyMediaPlayer mp);
    }

    public interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(ItyMediaPlayer mp, int width, int height, int sarNum, int sarDen);
    }

    public interface OnErrorListener {
        boolean onError(ItyMediaPlayer mp, int what, int extra);
    }

    public interface OnInfoListener {
        boolean onInfo(ItyMediaPlayer mp, int what, int extra);
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        onSeekCompleteListener = listener;
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        onVideoSizeChangedListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }

    protected void notifyOnPrepared() {
        if (onPreparedListener != null)
            onPreparedListener.onPrepared(this);
    }

    protected void notifyOnCompletion() {
        if (onCompletionListener != null)
            onCompletionListener.onCompletion(this);
    }

    protected void notifyOnSeekComplete() {
        if (onSeekCompleteListener != null)
            onSeekCompleteListener.onSeekComplete(this);
    }

    protected void notifyOnVideoSizeChanged(int sarNum, int sarDen, int width, int height) {
        if (onVideoSizeChangedListener != null)
            onVideoSizeChangedListener.onVideoSizeChanged(this, width, height, sarNum, sarDen);
    }

    protected boolean notifyOnError(int what, int extra) {
        return onErrorListener != null && onErrorListener.onError(this, what, extra);
    }

    protected boolean notifyOnInfo(int what, int extra) {
        return onInfoListener != null && onInfoListener.onInfo(this, what, extra);
    }
}
