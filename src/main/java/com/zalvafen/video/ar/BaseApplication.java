/*
 * Application entry point. onCreate publishes the application and its context as statics, then
 * sets up logging, screen dimensions, the HTTP client, ItyMediaPlayer, FileDownloader and the
 * QbSdk web core, and finally installs itself as the main thread's crash handler. setupScreenData
 * normalizes the display size so ScreenConfig holds the shorter side as width. On one specific
 * device model it also records the first-seen width and schedules a restart when a later launch
 * reports a different one. uncaughtException writes a one-line, timestamped stack trace to
 * exception.log and exits through ActivityStack.
 */
package com.zalvafen.video.ar;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import androidx.multidex.MultiDex;

import com.liulishuo.filedownloader.FileDownloader;
import com.zalvafen.okhttplibrary.HttpClient;
import com.zalvafen.video.ar.common.AppContextHolder;
import com.zalvafen.video.ar.common.ScreenConfig;
import com.zalvafen.video.ar.common.UserManager;
import com.zalvafen.video.ar.reporter.ActionReporter;
import com.zalvafen.video.ar.utils.ActivityStack;
import com.zalvafen.video.ar.utils.DateTimeUtils;
import com.zalvafen.video.ar.utils.FileUtils;
import com.zalvafen.video.ar.utils.Logger;
import com.zalvafen.video.ar.utils.UserPrefs;
import com.tencent.smtt.sdk.QbSdk;
import com.tv189.sdk.player.ity.ItyMediaPlayer;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

public class BaseApplication extends Application implements Thread.UncaughtExceptionHandler {
    private static final String TAG = BaseApplication.class.getSimpleName();

    // 单例模式
    private static volatile BaseApplication instance = null;
    /**
     * Holds the application context, which lives as long as the process, so the static reference
     * does not pin an activity.
     */
    @SuppressLint("StaticFieldLeak")
    public static Context appContext = null;

    /**
     * Uses double-checked locking on a volatile field; onCreate assigns instance, so callers after
     * startup get the running application object.
     */
    public static BaseApplication getInstance() {
        if (instance == null) {
            synchronized (BaseApplication.class) {
                if (instance == null) {
                    instance = new BaseApplication();
                }
            }
        }
        return instance;
    }

    private HttpClient httpClient;
    /**
     * Builds the client lazily on first use; onCreate already assigns it, so this branch matters
     * only for a call made before onCreate.
     */
    public HttpClient getHttpClient() {
        if (httpClient == null) {
            httpClient = HttpClient.getInstance().initClient();
        }
        return httpClient;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first so that FileDownloader.setup(instance) below, and any getInstance call
        // during the remaining setup, see this object.
        instance = this;
        appContext = this.getApplicationContext();// 上下文对象
        // AppContextHolder must hold the context before initMediaPlayer runs, because that method
        // reads it back for ItyMediaPlayer.appInit.
        AppContextHolder.getInstance().setAppContext(getApplicationContext());

        // Boolean.valueOf yields true only for the text "true" in any letter case; any other
        // resource value turns debug logging off.
        Logger.setDebugMode(Boolean.valueOf(getResources()
            .getString(R.string.system_debug_on)));
        setupScreenData(); // 横竖屏处理
        // 网络请求框架config配置
        httpClient = HttpClient.getInstance().initClient();

        // 播放器初始化
        initMediaPlayer();

        // 文件下载框架
        FileDownloader.setup(instance);

        // X5 WebView内核初始化
        QbSdk.setDownloadWithoutWifi(true);
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {
            }

            @Override
            public void onViewInitFinished(boolean b) {
                //x5內核初始化完成的回调，为true表示x5内核加载成功，否则表示x5内核加载失败，会自动切换到系统内核。
                Log.d("============", " onViewInitFinished is " + b);
            }
        };
        //x5内核初始化接口
        Map<String, Object> map = new HashMap<String, Object>();
        // The settings map is passed to initTbsSettings before initX5Environment is called, so the
        // option is in place when core initialization starts.
        map.put("use_private_classloader", true);
        QbSdk.initTbsSettings(map);
        QbSdk.initX5Environment(getApplicationContext(), cb);
        // Installed last and only on the thread running onCreate (the main thread), so exceptions
        // thrown earlier in onCreate or on other threads do not reach uncaughtException.
        Thread.currentThread().setUncaughtExceptionHandler(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed right after the base context is attached and before onCreate, so classes kept
        // in secondary dex files can be loaded during startup.
        MultiDex.install(base);
    }


    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // The steps run in this order: format the trace, report pending actions, write the log,
        // wait one second, then exit through ActivityStack.
        String exceptionStr = formatCrashLog(throwable);
        ActionReporter.getInstance().uploadActions(null, 0);
        FileUtils.writeFile(getApplicationContext().getFilesDir() + "/exception.log", exceptionStr);

        try {
            // An interrupt cuts the one-second wait short; the exit below still follows.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        ActivityStack.getInstance().exitApp(true);
    }

    // windowManager处理横竖屏问题 - (a.竖屏) (b.横屏)
    @SuppressLint("WrongConstant")
    public void setupScreenData() {
        DisplayMetrics metric = new DisplayMetrics();
        ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metric);
        // Portrait when width is less than height; a square display falls into the landscape
        // branch. Both branches store the shorter side as screenWidth, e.g. 1920x1080 in landscape
        // gives screenWidth 1080 and screenHeight 1920.
        if (metric.widthPixels < metric.heightPixels) {
            ScreenConfig.screenWidth = metric.widthPixels;
            ScreenConfig.screenHeight = metric.heightPixels;
            ScreenConfig.screenWidthAlt = metric.widthPixels;
            ScreenConfig.screenHeightAlt = metric.heightPixels;

            // Applies only to the single device matched by isTargetDevice; UserPrefs returning -1
            // is treated as not yet recorded. The first launch stores 2 here (3 in the landscape
            // branch) and records the raw widthPixels as screen_width.
            if (isTargetDevice()) {
                if (UserPrefs.getInstance().getInt(BaseApplication.this, "key_landscape") == -1) {
                    // 像素值的宽高记录
                    UserPrefs.getInstance().setInt(BaseApplication.this, "key_landscape", 2);
                    int width = UserPrefs.getInstance().getInt(this, "screen_width");
                    int height = UserPrefs.getInstance().getInt(this, "screen_height");
                    if (width == -1) {
                        UserPrefs.getInstance().setInt(BaseApplication.this, "screen_width", ScreenConfig.screenWidth);
                    }
                    if (height == -1) {
                        UserPrefs.getInstance().setInt(BaseApplication.this, "screen_height", ScreenConfig.screenHeight);
                    }
                } else {
                    // 之前记录的宽度已经改变，则重启应用
                    int width = UserPrefs.getInstance().getInt(this, "screen_width");
                    // Later launches compare the stored width with the current raw widthPixels;
                    // only width is checked, not height. For example, 1080 stored in portrait and
                    // a launch reporting 1920 sets an RTC alarm one second ahead to open
                    // LoadingActivity, then exits, so the app comes back fresh.
                    if (width != -1 && width != ScreenConfig.screenWidth) {
                        Intent mStartActivity = new Intent(getApplicationContext(), LoadingActivity.class);
                        PendingIntent mPendingIntent = PendingIntent.getActivity(getApplicationContext(),
                                0,
                                mStartActivity,
                                Intent.FLAG_ACTIVITY_NEW_TASK);

                        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                        alarmManager.set(AlarmManager.RTC,
                                System.currentTimeMillis() + 1000,
                                mPendingIntent);
                        ActivityStack.getInstance().exitApp(false);
                    }
                }
            }
        } else {
            ScreenConfig.screenWidth = metric.heightPixels;
            ScreenConfig.screenHeight = metric.widthPixels;
            ScreenConfig.screenWidthAlt = metric.heightPixels;
            ScreenConfig.screenHeightAlt = metric.widthPixels;

            if (isTargetDevice()) {
                if (UserPrefs.getInstance().getInt(BaseApplication.this, "key_landscape") == -1) {
                    UserPrefs.getInstance().setInt(BaseApplication.this, "key_landscape", 3);
                    int width = UserPrefs.getInstance().getInt(this, "screen_width");
                    int height = UserPrefs.getInstance().getInt(this, "screen_height");
                    // 记录竖屏转横屏的宽度值
                    if (width == -1) {
                        // In this branch screenHeightAlt is the raw widthPixels, so in both
                        // orientations screen_width holds the width as first measured.
                        UserPrefs.getInstance().setInt(BaseApplication.this, "screen_width", ScreenConfig.screenHeightAlt);
                    }
                    if (height == -1) {
                        UserPrefs.getInstance().setInt(BaseApplication.this, "screen_height", ScreenConfig.screenWidthAlt);
                    }
                } else {
                    int width = UserPrefs.getInstance().getInt(this, "screen_width");
                    // The same restart as in the portrait branch; screenHeightAlt again equals the
                    // current raw widthPixels.
                    if (width != -1 && width != ScreenConfig.screenHeightAlt) {
                        Intent mStartActivity = new Intent(getApplicationContext(), LoadingActivity.class);
                        PendingIntent mPendingIntent = PendingIntent.getActivity(getApplicationContext(),
                                0,
                                mStartActivity,
                                Intent.FLAG_ACTIVITY_NEW_TASK);

                        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                        alarmManager.set(AlarmManager.RTC,
                                System.currentTimeMillis() + 1000,
                                mPendingIntent);
                        ActivityStack.getInstance().exitApp(false);
                    }
                }
            }
        }

        // Density values are copied unchanged in either orientation.
        ScreenConfig.screenDensityDpi = metric.densityDpi;
        ScreenConfig.screenDensity = metric.density;
        Logger.debug(TAG,"setupBaseData, SCREEN_WIDTH = " + metric.widthPixels + ", SCREEN_HEIGHT = " + metric.heightPixels +
                ", densityDpi = " + metric.densityDpi);
    }

    private boolean isTargetDevice() {
        String brand = Build.MANUFACTURER.toLowerCase();
        // Lower-cases the manufacturer but compares the model string exactly, case included.
        return brand.equals("samsung") && Build.MODEL.equals("SM-G9350");
    }

    private String formatCrashLog(Throwable e) {
        StringWriter buffer = new StringWriter();
        PrintWriter out = new PrintWriter(buffer);
        e.printStackTrace(out);

        String crashTime = DateTimeUtils.formatCurrentDate("yyyyMMddHHmmss");
        StringBuffer crashLog = new StringBuffer();
        crashLog.append(crashTime).append(buffer.getBuffer());

        // The timestamp is prepended with no separator; newlines become commas and tabs are
        // removed, so "E: x\n\tat a.b(C.java:1)" becomes "<timestamp>E: x,at a.b(C.java:1)" on one
        // line.
        return crashLog.toString().replaceAll("\n", ",").replace("\t", "");
    }

    // 播放器初始化
    private void initMediaPlayer() {
        ItyMediaPlayer.loadLibrariesOnce(null);
        // appInit reads the context stored by onCreate; its boolean result becomes UserManager's
        // player-ready flag, false when initialization fails.
        boolean isInited = ItyMediaPlayer.appInit(AppContextHolder.getInstance().getAppContext());
        Logger.info(TAG, "ItyMediaPlayer.appInit:" + isInited);
        if (!isInited) {
            UserManager.getInstance().setPlayerReady(false);
        } else {
            UserManager.getInstance().setPlayerReady(true);
        }
    }
}
