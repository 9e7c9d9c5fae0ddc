/*
 * Supplies shared behaviour for the app's activities: on create it makes the status bar
 * transparent with content drawn beneath it, pushes itself onto the ActivityStack and builds a
 * handler that holds the activity only weakly. A local resumed flag follows the lifecycle
 * callbacks and decides whether the network error dialog may be shown. A connectivity receiver is
 * registered in onResume and unregistered in onPause. It compares the active network type with the
 * one stored in UserManager to show or dismiss that dialog and to post a MessageEvent. Runtime
 * permissions go through the inner PermissionHelper, whose requestPermissions starts the request,
 * and through onRequestPermissionsResult, which reports to the registered PermissionCallback or
 * explains denied permissions in a dialog.
 */
package com.zalvafen.video.ar.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.zalvafen.video.ar.LoadingActivity;
import com.zalvafen.video.ar.R;
import com.zalvafen.video.ar.base.BasePresenter;
import com.zalvafen.video.ar.base.BaseView;
import com.zalvafen.video.ar.bean.MessageEvent;
import com.zalvafen.video.ar.common.AppContextHolder;
import com.zalvafen.video.ar.common.UserManager;
import com.zalvafen.video.ar.reporter.ReportFileStorage;
import com.zalvafen.video.ar.update.CommonDialog;
import com.zalvafen.video.ar.utils.ActivityStack;
import com.zalvafen.video.ar.utils.CollectionUtils;
import com.zalvafen.video.ar.utils.DebugReporter;
import com.zalvafen.video.ar.utils.Logger;
import com.zalvafen.video.ar.utils.NetworkUtils;
import com.zalvafen.video.ar.view.DialogManager;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 基类
 */
public abstract class BaseActivity<T extends BasePresenter> extends AppCompatActivity implements BaseView<T> {

    /**
     * Passed to setPresenter during onCreate, so a subclass must assign it before calling
     * super.onCreate if setPresenter should receive a non-null value.
     */
    protected T presenter;
    /**
     * Holds the bundle last given to onSaveInstanceState, as the same object rather than a copy;
     * onCreate does not set it.
     */
    protected Bundle savedState;
    /**
     * Filled by setViews and shown as a group by setViewsVisible.
     */
    protected View[] views;
    /**
     * Created in onCreate as an ActivityHandler, so it is null until then.
     */
    protected Handler handler;

    public Context context;
    /**
     * Set true only in onResume and onRestoreInstanceState and false in every other lifecycle
     * callback here; both places that show the network error dialog require it to be true.
     */
    private boolean resumed;

    private String tag = BaseActivity.class.getSimpleName();
    private String activityName = "";

    /**
     *   运行时权限相关
     */
    private int permissionRequestCode = -1;
    /**
     * Must be set through setPermissionCallback before any request, because requestPermissions and
     * onRequestPermissionsResult both invoke it directly.
     */
    private PermissionCallback permissionCallback = null;
    /**
     * Consulted only when the denied-permission dialog is clicked for a request code other than
     * 107; the click does nothing more while this is null.
     */
    private RetryListener retryListener = null;
    private PermissionHelper permissionHelper = null;
    /**
     * Decided in createPermissionHelper: true on API 23 and above, and false until the helper has
     * first been created.
     */
    private boolean runtimePermissionNeeded = false;


    /**
     * Keeps only a weak reference, so a queued message does not keep a destroyed activity alive;
     * once the activity is collected, messages are silently dropped.
     */
    protected static class ActivityHandler extends Handler {
        private WeakReference<BaseActivity> activityRef;

        public ActivityHandler(BaseActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final BaseActivity activity = activityRef.get();
            if (activity != null) {
                activity.handleBaseMessage(msg);
            }
        }
    }

    /**
     * Hook for subclasses; the base version ignores every message.
     */
    protected void handleBaseMessage(Message msg) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 透明状态栏，内容延伸到状态栏下
        if (Build.VERSION.SDK_INT >= 21) {
            // The translucent flags are cleared and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is added so
            // that setStatusBarColor takes effect; the two layout flags let content extend under
            // the status bar.
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS|WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        context = this;
        setPresenter(presenter);
        handler = new ActivityHandler(this);
        resumed = false;
        // activityName is used only in the lifecycle log lines.
        activityName = getClass().getSimpleName();
        Logger.debug(tag, "onCreate: " + activityName);
        // 入栈
        ActivityStack.getInstance().pushActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        activityName = getClass().getSimpleName();
        Logger.debug(tag, "onResume: " + activityName);
        resumed = true;
        // Only VideoPlayActivity sets the video-playing flag, and only onDestroy clears it, so the
        // flag stays true while that activity is paused or stopped.
        if(this instanceof VideoPlayActivity) {
            UserManager.getInstance().setVideoPlaying(true);
        }
        // Every resumed activity overwrites the loading flag, so it reflects whether the most
        // recently resumed activity is a LoadingActivity.
        if(this instanceof LoadingActivity) {
            UserManager.getInstance().setLoadingActive(true);
        } else {
            UserManager.getInstance().setLoadingActive(false);
        }

        // Registered here and unregistered in onPause, so network changes are handled only while
        // the activity is in the foreground.
        registerNetworkReceiver();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Logger.debug(tag, "onStart: " + activityName);
        // onResume always follows onStart and sets the flag back to true.
        resumed = false;
    }

    private void registerNetworkReceiver() {
        registerReceiver(networkReceiver,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * unregisterReceiver fails for a receiver that is not registered, so calls must stay paired
     * with registerNetworkReceiver; the null check covers only the field.
     */
    protected void unregisterNetworkReceiver() {
        if(networkReceiver != null) {
            unregisterReceiver(networkReceiver);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.debug(tag, "onPause" + activityName);
        resumed = false;
        unregisterNetworkReceiver();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.debug(tag, "onStop: " + activityName);
        resumed = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.debug(tag, "onDestroy: " + activityName);

        resumed = false;
        if(this instanceof VideoPlayActivity) {
            UserManager.getInstance().setVideoPlaying(false);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        resumed = false;
        savedState = outState;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The flag becomes true here before onResume has run; onResume sets it again.
        resumed = true;
    }


    /**
     * 将各个View注册到BaseActivity中 ，父类通过管理所有注册过的View 进行setVisibility(true)操作
     */
    public void setViews(View... views) {
        // Stores the varargs array itself, so a caller that passes its own array shares it with
        // this field.
        this.views = views;
    }

    /**
     * 设置views，一般view在setViews(View... views)中赋值,后续需要更新隐藏或显示时，使用
     */
    public void setViewsVisible() {

        // Returns at once for an empty registration; null entries in the array are skipped by the
        // loop.
        if (CollectionUtils.isNullOrEmpty(Arrays.asList(views))) {
            return;
        }
        for (int i = 0; i < views.length; i++) {
            View tempView = views[i];
            if(tempView != null) {
                tempView.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * The single network error dialog, shared by the receiver and showNetErrorDialog. While it is
     * non-null the receiver will not build another, and clicking its button clears it.
     */
    public CommonDialog netErrorDialog;

    /**
     * A change is detected by comparing NetworkUtils.getActiveNetworkType with the type stored in
     * UserManager, which is rewritten at the end of every broadcast. Example: stored type 1, the
     * network is up and reports type 0, so the toast is shown, the event is posted and the stored
     * type becomes 0; a second broadcast with type 0 then does nothing.
     */
    public BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                // 获取手机的连接服务管理器，这里是连接管理器类
                ConnectivityManager cm = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                // Starts as unavailable, so a missing connectivity service, no active network or
                // an exception all count as no network.
                boolean networkUnavailable = true;
                try {
                    if (cm != null) {
                        NetworkInfo netInfo = cm.getActiveNetworkInfo();
                        if (netInfo != null) {
                            networkUnavailable = !cm.getActiveNetworkInfo().isAvailable();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Logger.debug(tag, "网络状态===============" + networkUnavailable);
                if(networkUnavailable) {
                    int netWorkType = NetworkUtils.getActiveNetworkType();
                    // An outage whose type matches the stored one adds no dialog, so repeated
                    // broadcasts do not stack dialogs.
                    if(UserManager.getInstance().getNetworkType() != netWorkType) {
                        if(netErrorDialog == null) {
                            netErrorDialog = new CommonDialog();
                            // The button opens system settings and clears the field so that a
                            // later outage can build a new dialog.
                            netErrorDialog.setTitle("").setContent(getString(R.string.net_error_warning)).addButton(2, "确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                                    startActivity(intent);
                                    netErrorDialog = null;
                                }
                            });
                            // The dialog is shown only when the activity is not finishing and the
                            // local resumed flag is true.
                            if(!isFinishing() && resumed) {
                                netErrorDialog.show(getSupportFragmentManager(), "netError");
                            }
                        }
                    }
                } else {
                    // On recovery the dialog is dismissed with dismissAllowingStateLoss, so a
                    // broadcast arriving after the state has been saved does not throw.
                    if(netErrorDialog != null && netErrorDialog.isVisible()) {
                        netErrorDialog.dismissAllowingStateLoss();
                        netErrorDialog = null;
                    }

                    int netWorkType = NetworkUtils.getActiveNetworkType();
                    if(UserManager.getInstance().getNetworkType() != netWorkType) {
                        // Only network type 0 shows the toast_loading_mobile toast; every other
                        // type passes silently.
                        switch (netWorkType) {
                            case 0:
                                DialogManager dialog = new DialogManager(context);
                                dialog.showToast(context.getString(R.string.toast_loading_mobile), Toast.LENGTH_SHORT);
                                break;
                            default:
                                break;
                        }

                        // Posted on every type change while connected, with code 3, for any
                        // EventBus subscriber that handles it.
                        EventBus.getDefault().post(new MessageEvent(null, 3));
                    }

                }

                // Runs after both branches, so the stored type always ends up as the type current
                // at this broadcast.
                UserManager.getInstance().setNetworkType(NetworkUtils.getActiveNetworkType());
            }
        }
    };

    /**
     * The positive button only closes the dialog; the negative one calls exitApp.
     */
    protected void showExitDialog() {
        String content = getResources().getString(R.string.exit_content);
        String positive = getResources().getString(R.string.exit_ok_new);
        String negative = getResources().getString(R.string.exit_cancel_new);
        DialogManager dialog = new DialogManager(BaseActivity.this);
        dialog.showExitDialog(content, new DialogManager.ConfirmListener() {
            @Override
            public void onPositiveClick(View view) {
            }

            @Override
            public void onNegativeClick(View view) {
                exitApp();
            }
        });
    }

    /**
     * Releases the app context holder, writes the debug report to exception.log using this
     * activity as context, and only then clears the activity stack.
     */
    public void exitApp() {
        AppContextHolder.getInstance().release();
        // 写入报错信息
        ReportFileStorage.getInstance().writeFile(BaseActivity.this, "exception.log", DebugReporter.getInstance().getReportText());
        // 清除Activity栈
        ActivityStack.getInstance().exitApp(true);
    }


    /**
     * The local resumed flag, which differs from the framework's isResumed during onStart and after
     * onRestoreInstanceState (the framework's is final, so this one has its own name).
     */
    public boolean isActivityResumed() {
        return resumed;
    }

    public void setPermissionCallback(PermissionCallback callback) {
        this.permissionCallback = callback;
    }

    /**
     * Created lazily on first use, together with the runtime flag.
     */
    public PermissionHelper getPermissionHelper() {
        if (permissionHelper == null) {
            createPermissionHelper();
        }
        return permissionHelper;
    }

    private void createPermissionHelper() {
        permissionHelper = new PermissionHelper(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            runtimePermissionNeeded = true;
        } else {
            runtimePermissionNeeded = false;
        }
    }

    /**
     * Reads false until getPermissionHelper has run once, because only createPermissionHelper sets
     * the flag.
     */
    public boolean isRuntimePermissionNeeded() {
        return runtimePermissionNeeded;
    }

    /**
     * Every result clears the requesting flag that requestPermissions set, then collects the
     * denied permissions, matching grantResults to permissions by index.
     */
    @Override
    @SuppressLint("RtlHardcoded")
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, int[] grantResults) {
        Logger.debug(tag, "onRequestPermissionsResult-->onRequestPermissionsResult");
        Logger.debug(tag, "onRequestPermissionsResult-->permissionResultCode-->"+permissionRequestCode+";requestCode-->"+requestCode);
        List<String> deniedPermissions = new ArrayList<>();
        UserManager.getInstance().setRequestingPermission(false);
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                Logger.info(tag, "shouldShowRequestPermissionRationale = " + ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]) + ", permission is " + permissions[i]);
                deniedPermissions.add(permissions[i]);
            }
        }

        // The callback always receives the full requested array, not just the granted ones, so it
        // must check the grants itself. All granted means a direct callback; with request code 107
        // and rationaleNeeded set by requestPermissions, denials also go straight to the callback
        // without a dialog.
        if (CollectionUtils.isNullOrEmpty(deniedPermissions) || (getPermissionHelper().rationaleNeeded && requestCode == 107)) {
            permissionCallback.onPermissionResult(requestCode, permissions);
            return;
        }

        StringBuffer titleBuff = new StringBuffer();
        StringBuffer desBuff = new StringBuffer();
        for (int i = 0; i < deniedPermissions.size(); i++) {
            if (requestCode == 107 && ActivityCompat.shouldShowRequestPermissionRationale(this, deniedPermissions.get(i))) { // readState 未点不在提醒 不用弹框
                continue;
            }
            // Each recognised permission appends a name string and a function string, each
            // followed by "、"; any other permission adds nothing.
            if (deniedPermissions.get(i).equals(Manifest.permission.READ_PHONE_STATE)) {
                titleBuff.append(getResources().getString(R.string.permission_phone) + "、");
                desBuff.append(getResources().getString(R.string.function_phone) + "、");
            } else if (deniedPermissions.get(i).equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                titleBuff.append(getResources().getString(R.string.permission_sdcard) + "、");
                desBuff.append(getResources().getString(R.string.function_sdcard) + "、");
            } else if (deniedPermissions.get(i).equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
                titleBuff.append(getResources().getString(R.string.permission_location) + "、");
                desBuff.append(getResources().getString(R.string.function_location) + "、");
            } else if (deniedPermissions.get(i).equals(Manifest.permission.CAMERA)) {
                titleBuff.append(getResources().getString(R.string.permission_photo) + "、");
                desBuff.append(getResources().getString(R.string.function_photo) + "、");
            } else if (deniedPermissions.get(i).equals(Manifest.permission.SEND_SMS)) {
                titleBuff.append(getResources().getString(R.string.permission_sms) + "、");
                desBuff.append(getResources().getString(R.string.function_sms) + "、");
            }
        }

        // Trims the trailing separator: two entries build "A、B、", which becomes "A、B".
        if (titleBuff.toString().endsWith("、")) {
            titleBuff.deleteCharAt(titleBuff.length() - 1);
        }
        if (desBuff.toString().endsWith("、")) {
            desBuff.deleteCharAt(desBuff.length() - 1);
        }
        // When every denied permission was skipped or unrecognised, the callback runs just as if
        // nothing had been denied.
        if (TextUtils.isEmpty(titleBuff) || TextUtils.isEmpty(desBuff)) {
            permissionCallback.onPermissionResult(requestCode, permissions);
            return;
        }
        CommonDialog dialog;
        // Shared by the title and the cancel button: for request code 107 it reports the result,
        // otherwise it asks the retry listener to request again.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (requestCode == 107) {
                    permissionCallback.onPermissionResult(requestCode, permissions);
                } else {
                    if (retryListener != null) {
                        retryListener.onRetry(requestCode);
                    }
                }
            }
        };
        dialog = new CommonDialog();
        // Cannot be cancelled, so the user has to pick one of the buttons.
        dialog.setCancelable(false);
        dialog.setTitleWithListener(this.getResources().getString(R.string.permission_title), clickListener);
        // permission_discribe is a format string that receives the joined names and then the
        // joined functions.
        dialog.setContentWithGravity(String.format(this.getResources().getString(R.string.permission_discribe), titleBuff, desBuff), Gravity.LEFT);
        dialog.addButton(1, this.getResources().getString(R.string.cancel), clickListener);
        // Opens this app's system details page; this listener calls neither the callback nor the
        // retry listener.
        dialog.addButton(2, this.getResources().getString(R.string.permission_setup), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent localIntent = new Intent();
                localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                localIntent.setData(Uri.fromParts("package", getPackageName(), null));
                startActivity(localIntent);
            }
        });
        // Added through a fragment transaction under the class tag rather than through show.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(dialog, tag);
        transaction.commit();
    }

    /**
     * An inner class, so it can reach the activity's callback, tag and requesting logic directly.
     */
    public class PermissionHelper {
        /**
         * Set true in requestPermissions when request code 107 asks for a missing permission that
         * has a rationale; nothing in this class sets it back to false, so it stays true for the
         * helper's lifetime.
         */
        private boolean rationaleNeeded;
        private Context context;

        public PermissionHelper(Context context) {
            this.context = context;
        }

        public boolean hasPermission(String permission) {
            return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
        }

        public boolean shouldShowRationale(String permission) {
            return ActivityCompat.shouldShowRequestPermissionRationale(BaseActivity.this, permission);
        }

        /**
         * Below API 23 the callback fires at once. Otherwise only missing permissions are
         * requested. If none are missing, the callback fires at once with the full input array,
         * and the requesting flag is set only when a real system request is made.
         */
        public void requestPermissions(String[] permissions, int requestCode) {
            List<String> needToRequest = new ArrayList<>();
            if (isRuntimePermissionNeeded()) {
                for (int i = 0; i < permissions.length; i++) {
                    Logger.info(tag, "requestPermission>>>>>>>>>>permission is " + permissions[i] + ", shouldShowRequestPermissionRationale = " + shouldShowRationale(permissions[i]));
                    if (getPermissionHelper().hasPermission(permissions[i])) {
                        Logger.debug(tag, "we have the persmission-->"+permissions[i]);
                    } else {
                        Logger.debug(tag, "we dont have the persmission-->"+permissions[i]);
                        needToRequest.add(permissions[i]);
                        if (requestCode == 107 && shouldShowRationale(permissions[i])) {
                            rationaleNeeded = true;
                        }
                    }
                }

                if (!CollectionUtils.isNullOrEmpty(needToRequest)) {
                    UserManager.getInstance().setRequestingPermission(true);
                    Logger.debug(tag, "onRequestPermissionsResult-->set permissionCode-->"+requestCode);
                    // The cast works because createPermissionHelper builds the helper with this
                    // activity as its context.
                    ActivityCompat.requestPermissions((Activity) this.context, needToRequest.toArray(new String[needToRequest.size()]), requestCode);
                } else {
                    permissionCallback.onPermissionResult(requestCode, permissions);
                }
            } else { // 6.0以下的代码走这里
                permissionCallback.onPermissionResult(requestCode, permissions);
            }
        }

        /**
         * 打开本应用的系统设置详情页，由用户在那里开关权限
         */
        public void openSettings() {
            // Uses the helper's own context to build the package URI and start the settings page.
            Intent intent = new Intent();
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
            context.startActivity(intent);
        }
    }

    /**
     * Receives the request code and the originally requested permissions, whether or not they were
     * granted.
     */
    public interface PermissionCallback {
        void onPermissionResult(int permissionRequestCode, String[] permissions);
    }

    /**
     * Receives the request code of a denied request whose dialog was dismissed through the title
     * or cancel button.
     */
    public interface RetryListener {
        void onRetry(int permissionRequestCode);
    }

    /**
     * Returns only when a dialog is already visible. Otherwise it replaces any existing hidden
     * dialog, and the new one appears only while the activity is resumed and not finishing.
     */
    public void showNetErrorDialog() {
        if(netErrorDialog != null && netErrorDialog.isVisible()) return;
        netErrorDialog = new CommonDialog();
        netErrorDialog.setTitle("").setContent(getString(R.string.net_error_warning)).addButton(2, "确定", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                startActivity(intent);
                netErrorDialog = null;
            }
        });
        if(!isFinishing() && resumed) {
            netErrorDialog.show(getSupportFragmentManager(), "netError");
        }
    }
}
