/*
 * Hosts the splash video and the three-tab main screen. onCreate records display metrics and wires
 * the views. On first run it shows a consent dialog whose accept button calls startApp; otherwise
 * startApp runs at once, plays the splash video, starts TYARService and reads a "tyyar" deep link.
 * When the video ends it slides out, and handler message 0 hides the splash, triggers the update
 * check and sets mainShown. If the activity was paused before that message arrived, onResume
 * re-posts it. The tabs share homeContainer, each backed by a fragment created on first selection
 * and then hidden or shown.
 */
package com.zalvafen.video.ar;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zalvafen.video.ar.activity.BaseActivity;
import com.zalvafen.video.ar.base.BaseFragment;
import com.zalvafen.video.ar.bean.HomeBean;
import com.zalvafen.video.ar.bean.MessageEvent;
import com.zalvafen.video.ar.common.AppContextHolder;
import com.zalvafen.video.ar.common.StoragePaths;
import com.zalvafen.video.ar.common.UserManager;
import com.zalvafen.video.ar.fragment.HomeFragmentV1;
import com.zalvafen.video.ar.fragment.UserCenterFragment;
import com.zalvafen.video.ar.module.home.HomeFragment;
import com.zalvafen.video.ar.module.splash.SplashContract;
import com.zalvafen.video.ar.module.splash.SplashPresenter;
import com.zalvafen.video.ar.service.TYARService;
import com.zalvafen.video.ar.utils.CommonUtils;
import com.zalvafen.video.ar.utils.FileUtils;
import com.zalvafen.video.ar.utils.Logger;
import com.zalvafen.video.ar.utils.NetworkUtils;
import com.zalvafen.video.ar.utils.ScreenUtils;
import com.zalvafen.video.ar.utils.StringUtils;
import com.zalvafen.video.ar.utils.ToastUtils;
import com.zalvafen.video.ar.utils.UserPrefs;
import com.zalvafen.video.ar.view.DialogManager;
import com.zalvafen.video.ar.view.MyImageView;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主页（底部Tab导航）
 */
public class LoadingActivity extends BaseActivity<SplashContract.Presenter> implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, SplashContract.View {
    private String logTag = LoadingActivity.class.getSimpleName();

    private ImageView modelTabIcon; // 中间模型图
    private RadioGroup tabGroup; // 底部Tab容器
    private RadioButton recommendTab, modelTab, userTab; // 底部三个Tab
    private RelativeLayout homeContainer; // 当前activity内布局
    private MyImageView loadImage; // 加载占位

    private VideoView loadingVideo; // 视频开头
    /**
     * Set only by handler message 0; together with wasPaused it tells onResume whether the splash
     * hand-off must be re-posted.
     */
    private boolean mainShown; // 主界面已显示
    /**
     * Set in onPause and cleared in onResume once the hand-off message has been re-posted.
     */
    private boolean wasPaused; // 是否经历过onPause
    private DialogManager dialog;
    private boolean exitRequested = false;


    private BaseFragment recommendFragment; // 推荐
    private BaseFragment modelFragment; //模型
    private BaseFragment userFragment; //用户
    /**
     * The fragment hidden at the start of the next tab change; null until the first tab is chosen.
     */
    private BaseFragment currentFragment; // 当前显示的fragment

    /**
     * True until checkNetworkAndLoad runs, i.e. while the first-run dialog is still waiting. It is
     * separate from the first-run flag in UserPrefs, and while it is true the back key finishes
     * the activity.
     */
    private boolean isFirstRun = true; // 是否是第一次启动

    @Override
    protected void handleBaseMessage(Message msg) {
        super.handleBaseMessage(msg);
        // Message 0 is the splash hand-off, posted 500 ms after the slide-out animation ends or by
        // onResume. It ends the splash and starts the update check, and only then checks
        // connectivity and sends the broadcast.
        if(msg.what == 0){
            // Clearing the preference here as well means any launch that reaches the main screen
            // is not treated as a first run again.
            UserPrefs.getInstance().setFirstRun(context, false); // 引导，状态变更
            loadImage.setVisibility(View.GONE);
            loadingVideo.setVisibility(View.GONE);
            // stopPlayback releases the splash player once its view is hidden.
            loadingVideo.stopPlayback();
            presenter.checkUpdate(LoadingActivity.this.isActivityResumed(),getSupportFragmentManager());
            mainShown = true;
            if(!NetworkUtils.isNetworkAvailable(context)){
                showNetErrorDialog();
            }
            notifyNotificationReceiver();
        }
    }

    private void notifyNotificationReceiver() {
        if (UserManager.getInstance().getUserInfo() != null) {
            Intent sendIntent = new Intent("com.zalvafen.video.ar.NotificationReceive");
            // setPackage limits delivery to receivers inside this app; nothing is sent while no
            // user info is loaded.
            sendIntent.setPackage(getPackageName());
            sendBroadcast(sendIntent);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration is paired with unregister in onStop; EventBus throws if the same subscriber
        // registers twice, so the two calls must stay in matching lifecycle callbacks.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.e(logTag,"onCreate");
        getWindow().setFormat(PixelFormat.TRANSPARENT); // 视频播放器渲染格式
        setContentView(R.layout.activity_main);
        // Must come before initViews, which creates the dialog that showWelcomeDialog uses.
        initDisplayMetrics();
        initViews();
        showWelcomeDialog();
    }



    private void showWelcomeDialog() {
        // Only the first and third buttons act here: the first exits the app, and the third clears
        // the first-run preference and starts. The second button and close do nothing. A returning
        // user skips the dialog and starts at once.
        if(UserPrefs.getInstance().isFirstRun(context)){
            dialog.showFirstLoginDialog(new DialogManager.ButtonListener() {
                @Override
                public void onFirstButtonClick(View v) {
                    dialog.dismissDialog();
                    exitApp();
                }

                @Override
                public void onSecondButtonClick(View v) {

                }

                @Override
                public void onThirdButtonClick(View v) {
                    dialog.dismissDialog();
                    UserPrefs.getInstance().setFirstRun(context, false); // 引导，状态变更
                    startApp();
                }

                @Override
                public void onCloseClick(View v) {

                }
            });
        }else{
            startApp();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e(logTag,"onResume");
        // On each resume with a logged-in user, the presenter is asked for an update check, told
        // whether the activity is currently resumed.
        if(UserManager.getInstance().isLoggedIn()){
            presenter.checkUpdate(LoadingActivity.this.isActivityResumed(),getSupportFragmentManager());
        }
        if(NetworkUtils.isNetworkAvailable(this)){
            // A network error dialog left open is dismissed once connectivity returns;
            // dismissAllowingStateLoss still works after the state has been saved.
            if(netErrorDialog != null && netErrorDialog.isVisible()){
                netErrorDialog.dismissAllowingStateLoss();
                netErrorDialog = null;
            }
        }
        // onPause之后，主界面并未启动，且不是第一次启动
        if (wasPaused && !mainShown && !UserPrefs.getInstance().isFirstRun(context)) {
            // 保证后续的跳转页面能展示出来
            handler.sendEmptyMessageDelayed(0, 500);
            // Cleared so the re-post happens once per pause. The first-run check keeps it from
            // firing while the consent dialog is still open.
            wasPaused = false;
        }
    }

    private void startApp(){
        // Plays the video and clears isFirstRun first. The deep link is read from the launching
        // intent only; onNewIntent looks at nothing but the tab index.
        checkNetworkAndLoad(); // 检查网络并加载
        startService(new Intent(this, TYARService.class));
        handleSchemeIntent(getIntent());
    }

    protected void initViews() {
        // 对应布局文件内对象
        homeContainer = findViewById(R.id.home_container);
        recommendTab = findViewById(R.id.tab_recommend); // 首页推荐
        loadImage = findViewById(R.id.load_image);
        modelTab = findViewById(R.id.tab_model); // 模型
        userTab = findViewById(R.id.tab_user); // 我
        tabGroup = findViewById(R.id.tab); // 底部Tab

        dialog = new DialogManager(this);

        setViews(homeContainer, tabGroup);
        // With the listener attached here, every later tabGroup.check call switches fragments
        // through onCheckedChanged.
        tabGroup.setOnCheckedChangeListener(this);
        loadingVideo = findViewById(R.id.loading_video); // 视频界面

        modelTabIcon = findViewById(R.id.iv_tab_model);
        modelTabIcon.setOnClickListener(this);
    }

    private void handleSchemeIntent(Intent intent){
        String scheme = intent.getScheme();
        Uri uri = intent.getData();
        // Comparing against the constant first makes a missing scheme a plain non-match. The "d"
        // query parameter carries JSON for one DataBean; malformed JSON is printed and dropped,
        // and a null parse result saves nothing.
        if("tyyar".equals(scheme)){
            String d = uri.getQueryParameter("d");
            if (!StringUtils.isEmpty(d)) {
                Gson gson = new Gson();
                try {
                    HomeBean.HomeDataBeanX.DataBean dataBean = gson.fromJson(d, HomeBean.HomeDataBeanX.DataBean.class);
                    if(dataBean != null){
                        UserManager.getInstance().saveSchemeData(dataBean);
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each change hides the current fragment and shows, or adds on first use, the chosen one
        // in a single transaction, so each tab's fragment is created once and keeps its state
        // while hidden.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }

        // Reveals the container if it is still gone, so the first tab selection makes it visible.
        if (homeContainer.getVisibility() == View.GONE) {
            homeContainer.setVisibility(View.VISIBLE);
        }

        // An id that matches no case (such as -1 after clearCheck) hides the current fragment and
        // leaves currentFragment unchanged.
        switch (checkedId) {
            case R.id.tab_recommend: // 首页推荐
                modelTabIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_menu_model, null));
                // 重置退出标志
                exitRequested = false;
                if (recommendFragment != null) {
                    transaction.show(recommendFragment);
                } else {
                    recommendFragment = HomeFragment.newInstance();
                    transaction.add(R.id.home_container, recommendFragment);
                }
                currentFragment = recommendFragment;
                break;
            case R.id.tab_model: // 模型
                // Only the model tab gets the selected centre icon; the other two tabs restore the
                // normal one.
                modelTabIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_menu_model_selected, null));
                if (modelFragment != null) {
                    transaction.show(modelFragment);
                } else {
                    modelFragment = HomeFragmentV1.newInstance();
                    transaction.add(R.id.home_container, modelFragment);
                }
                currentFragment = modelFragment;
                break;
            case R.id.tab_user: // 用户
                modelTabIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_menu_model, null));
                if (userFragment != null) {
                    transaction.show(userFragment);
                } else {
                    userFragment = new UserCenterFragment();
                    transaction.add(R.id.home_container, userFragment);
                }
                currentFragment = userFragment;
                break;
        }

        // Once the FragmentManager has saved its state the change is committed allowing state
        // loss, so the fragment assigned above is still added.
        if (!getSupportFragmentManager().isStateSaved()) {
            transaction.commit();
        } else {
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back returns true on every path, so the default back handling never runs. Before
        // startApp it finishes the activity. Afterwards, from the user tab for example, the first
        // press switches to the model tab, and a press on the model tab shows a toast and the exit
        // dialog.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                exitRequested = true;
                if (!isFirstRun) {
                    int tabId = tabGroup.getCheckedRadioButtonId();
                    if (tabId != R.id.tab_model) {
                        tabGroup.check(R.id.tab_model);
                        return true;
                    }else{
                        ToastUtils.showToast(context, R.string.exit_Toast);
                        showExitDialog();
                    }
                } else {
                    finish();
                }
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_tab_model) {
            tabGroup.check(R.id.tab_model);
        }
    }

    /**
     * 播放开屏视频并检查网络
     */
    private void checkNetworkAndLoad(){
        // Starts the splash video and marks startup as begun. When online, loading user info is
        // handed to the presenter. When offline, the model tab is selected at once and a toast is
        // shown. The cache folders are created in both cases.
        playLoadingVideo();
        isFirstRun = false;
        if (CommonUtils.isNetworkConnected(context)) {
            presenter.initUserInfo();
        } else {
            tabGroup.check(R.id.tab_model);
            Toast.makeText(getApplicationContext(), "当前无可用网络！", Toast.LENGTH_LONG).show();
        }
        createCacheDirs();
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void onUserInitialized() {
        Logger.info(logTag, "页面初始化了====================");
        // Makes the tab views visible, then selects the model tab; RadioGroup.check does not fire
        // onCheckedChanged again if that tab is already checked.
        setViewsVisible();
        tabGroup.check(R.id.tab_model);
    }

    @Override
    public void showError() {

    }

    @Override
    protected void onPause() {
        super.onPause();
        wasPaused = true;
    }

    /**
     * 播放app准备好前的提示视频
     */
    private void playLoadingVideo() {
        String localPath = FileUtils.copyLoadingVideo(context);
        Logger.info(logTag,"播放地址=============="+localPath);
        loadingVideo.setVideoPath(localPath);
        // Playback is requested before the listeners are set; VideoView holds the start until the
        // player is prepared.
        loadingVideo.start();
        loadingVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
                mp.setLooping(false);
            }
        });
        // The end of playback starts the slide-out, which leads on to the hand-off message.
        loadingVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                animateVideoOut();
            }
        });

        loadingVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mp, int what, int extra) {
                        if(what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START){//开始渲染后去掉背景色
                            loadingVideo.setBackgroundColor(Color.TRANSPARENT);
                        }
                        return true;
                    }
                });
            }
        });

        loadingVideo.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Logger.info(logTag,"onError============="+what);
                return false;
            }
        });
    }

    /**
     * 首次启动的设置，并记录屏幕参数
     */
    private void initDisplayMetrics() {
        // Runs on every launch. The block below runs only on first run, because the preference is
        // cleared later by the consent button or by the hand-off message.
        UserPrefs.getInstance().setLoadingEnabled(false); // 设置缓存等待

        if (UserPrefs.getInstance().isFirstRun(context)) {
            UserPrefs.getInstance().setAutoPlay(false);// 视频自动播放，状态关闭
            UserPrefs.getInstance().setShowGuide(true);// 是否显示过引导页
            UserPrefs.getInstance().setLastUrl(""); // 上次播放地址
            // KitKat is the first level that has FLAG_TRANSLUCENT_NAVIGATION.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Window window = getWindow();
                if (window != null) {
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                }
            }
        }

        DisplayMetrics metric = new DisplayMetrics();
        ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metric);
        // 设置宽高信息
        AppContextHolder.getInstance().setScreenHeight(metric.heightPixels);
        AppContextHolder.getInstance().setScreenWidth(metric.widthPixels);
        AppContextHolder.getInstance().setScreenDpi(metric.densityDpi);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only an int extra named "index" switches tabs: 0 selects recommend, 1 model, 2 user, and
        // any other number recommend. An intent without it is ignored.
        if (null == intent || intent.getExtras() == null || !intent.getExtras().containsKey("index")) {
            return;
        }
        int index = intent.getExtras().getInt("index");
        switch (index) {
            case 0:
                tabGroup.check(R.id.tab_recommend);
                break;
            case 1:
                tabGroup.check(R.id.tab_model);
                break;
            case 2:
                tabGroup.check(R.id.tab_user);
                break;
            default:
                tabGroup.check(R.id.tab_recommend);
                break;
        }

    }

    @Override
    public void setPresenter(SplashContract.Presenter presenter) {
        // When given null, builds the SplashPresenter from this view and the context.
        if(presenter == null){
            this.presenter = new SplashPresenter(this,context);
        }
    }

    // 事件总线消息处理
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onMessageEvent(MessageEvent event) {
        // Action 3 loads user info when no token is stored, then, 500 ms later on the main thread,
        // runs the update check. The BACKGROUND mode means this method, and so initUserInfo, runs
        // off the main thread.
        if(event.getAction() == 3){
            if(TextUtils.isEmpty(UserManager.getInstance().getToken())){
                presenter.initUserInfo();
            }
            // 后台线程没有Looper，延迟任务投递到主线程
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Skipped once UserManager reports that the update check has already been
                    // done.
                    if(!UserManager.getInstance().isUpdateChecked()){
                        presenter.checkUpdate(LoadingActivity.this.isActivityResumed(),getSupportFragmentManager());
                    }
                }
            },500);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // While stopped, this screen receives no bus events; registration resumes in onStart.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 开屏视频移出动画
     */
    private void animateVideoOut() {
        // Slides the video left by one screen width over 200 ms. Its end posts message 0 after
        // another 500 ms, so the main screen appears about 700 ms after playback ends.
        ObjectAnimator animator = ObjectAnimator.ofFloat(loadingVideo, "translationX", 0, -ScreenUtils.getScreenWidth(context));
        animator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                handler.sendEmptyMessageDelayed(0, 500);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
            }
        });
        animator.setDuration(200);
        animator.start();
    }

    /**
     * 创建缓存文件夹
     */
    private void createCacheDirs() {
        String cachePath = StoragePaths.cacheDir;
        File cacheDir = new File(cachePath);
        if(!cacheDir.exists()){
            // mkdir creates only the last folder, so the cache folder needs its parent to exist
            // already; the download folder uses mkdirs, which also creates missing parents.
            cacheDir.mkdir();
        }

        String downloadPath = StoragePaths.downloadDir;
        File downloadDir = new File(downloadPath);
        if(!downloadDir.exists()){
            downloadDir.mkdirs();
        }
    }

    BaseActivity.PermissionCallback permissionCallback = new BaseActivity.PermissionCallback() {

        @Override
        public void onPermissionResult(int requestCode, String[] permissions) {
            if (requestCode == 104&&CommonUtils.hasPermission(Manifest.permission.CAMERA,LoadingActivity.this)
                    &&CommonUtils.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,LoadingActivity.this)
                    &&CommonUtils.hasPermission(Manifest.permission.RECORD_AUDIO,LoadingActivity.this)){


            }
        }
    };

}
