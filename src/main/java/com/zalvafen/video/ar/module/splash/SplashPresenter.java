/*
 * Runs the splash screen's startup network work as RxJava Retrofit calls that execute on the IO
 * scheduler and deliver results on the main thread. initUserInfo stores the user and token from
 * the init response. It then runs a silent login if a uid is saved, starts the home config
 * request, notifies the view and schedules a log-report alarm. The home config response picks
 * which model JSON path HomePresenter loads later, through the shared static
 * StoragePaths.homeModelJson. checkUpdate runs independently and hands the update list to
 * UpdateChecker. Every error handler only writes to the log.
 */
package com.zalvafen.video.ar.module.splash;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentManager;

import com.zalvafen.video.ar.api.UserApi;
import com.zalvafen.video.ar.bean.HomeJsonBean;
import com.zalvafen.video.ar.bean.UpdateListBean;
import com.zalvafen.video.ar.bean.UserInitBeans;
import com.zalvafen.video.ar.network.RetrofitClient;
import com.zalvafen.video.ar.common.UserManager;
import com.zalvafen.video.ar.common.StoragePaths;
import com.zalvafen.video.ar.reporter.ReporterLocalData;
import com.zalvafen.video.ar.request.ApiUrlBuilder;
import com.zalvafen.video.ar.update.UpdateChecker;
import com.zalvafen.video.ar.utils.CommonUtils;
import com.zalvafen.video.ar.utils.Logger;
import com.zalvafen.video.ar.utils.StringUtils;
import com.zalvafen.video.ar.utils.UserPrefs;
import com.zalvafen.video.ar.view.DialogManager;

import java.util.ArrayList;
import java.util.Calendar;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class SplashPresenter implements SplashContract.Presenter {
    private SplashContract.View view;
    /**
     * This context is used to build request URLs, show the error dialog, write preferences and
     * schedule the alarm.
     */
    private Context context;

    public SplashPresenter(SplashContract.View view, Context context) {
        this.view = view;
        this.context = context;
    }

    @Override
    public void initUserInfo() {
        // The Disposable returned by subscribe is discarded, so this code never cancels the
        // request and its handlers still run when it completes.
        RetrofitClient.getRetrofit().create(UserApi.class)
                .getUserInit(ApiUrlBuilder.getInstance().getInitUrl(context))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::handleUserInit, e -> handleInitError(e));
    }

    private void handleUserInit(UserInitBeans userInitBeans) throws Exception {
        if (userInitBeans != null) {
            if (userInitBeans.getCode() == 0) {
                // Code 0 with a null info does nothing at all: no token is stored, the view gets
                // no callback and no alarm is scheduled.
                if (userInitBeans.getInfo() != null) {
                    UserManager.getInstance().setUserInfo(userInitBeans.getInfo());
                    UserManager.getInstance().setToken(userInitBeans.getInfo().getToken());
                    // A uid saved from an earlier session triggers a silent login, and that
                    // request runs alongside the ones started next.
                    if (!StringUtils.isEmpty(UserPrefs.getInstance().getUid())) {
                        silentLogin();
                    }
                    // loadHomeConfig only starts a request, and its result is delivered later
                    // through the main looper. So onUserInitialized runs before this call has
                    // updated homeModelJson.
                    loadHomeConfig();
                    view.onUserInitialized();
                    scheduleReportAlarm();
                }
            } else {
                // Any nonzero code shows the server message with the code in brackets; for
                // example, msg "busy" with code 5 gives "busy(5)". The view is not notified.
                StringBuffer sb = new StringBuffer();
                sb.append(userInitBeans.getMsg()).append("(").append(userInitBeans.getCode()).append(")");
                new DialogManager(context).showHttpErrorDialog(sb.toString());
            }

        }
    }

    /**
     * Init failures are only logged, and the view gets no callback.
     */
    private static void handleInitError(Throwable e) throws Exception {
        Logger.error("ILoadingPresenter", "Exception  cause  = " + CommonUtils.getStackTraceString(e));
        Logger.debug("ILoadingPresenter", "=======" + e.getMessage());
    }

    private void loadHomeConfig() {
        RetrofitClient.getRetrofit().create(UserApi.class)
                .getHomeJson(ApiUrlBuilder.getInstance().getHomepageUrl())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::handleHomeJson, e -> handleHomeConfigError(e));
    }

    private void handleHomeJson(HomeJsonBean homeJsonBean) throws Exception {
        if (homeJsonBean != null && homeJsonBean.getInfo() != null) {
            // An Is8i value of 1 selects the bi model JSON path, and any other value selects the
            // normal one. A null bean or info leaves the previous homeModelJson unchanged.
            if (homeJsonBean.getInfo().getIs8i() == 1) {
                StoragePaths.homeModelJson = homeJsonBean.getInfo().getBiModelJson();
            } else {
                StoragePaths.homeModelJson = homeJsonBean.getInfo().getNormalModelJson();
            }
        }
    }

    private static void handleHomeConfigError(Throwable e) throws Exception {
        Logger.error("ILoadingPresenter", "Exception  cause  = " + CommonUtils.getStackTraceString(e));
        Logger.debug("ILoadingPresenter", "获取静态数据====================" + e.getMessage());
    }


    public void silentLogin() {
        // This call uses getUserInitData with the silent-login URL. Its result overwrites the
        // UserManager info that initUserInfo stored.
        RetrofitClient.getRetrofit().create(UserApi.class)
                .getUserInitData(ApiUrlBuilder.getInstance().getSilentLoginUrl(context))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::handleSilentLoginResult, e -> handleSilentLoginError(e));
    }

    private void handleSilentLoginResult(UserInitBeans userInitBeans) throws Exception {
        // A null bean or a nonzero code is ignored without logging.
        if (userInitBeans != null && userInitBeans.getCode() == 0) {
            // The user fields may be nested in info or sit on the top-level bean. The two branches
            // below handle each of these shapes.
            UserInitBeans info = userInitBeans.getInfo();
            if (info != null) {
                UserManager.getInstance().setUserInfo(userInitBeans.getInfo());
                // uid and uuid are written only when non-empty, so an empty value keeps the one
                // already stored.
                if (!StringUtils.isEmpty(userInitBeans.getInfo().getUid())) {
                    UserPrefs.getInstance().setUid(userInitBeans.getInfo().getUid());
                }
                if (!StringUtils.isEmpty(userInitBeans.getInfo().getUuid())) {
                    UserPrefs.getInstance().setUuid(userInitBeans.getInfo().getUuid());
                }
                if (userInitBeans.getInfo().getHeadUrl() != null) {
                    ArrayList<String> headUrls = userInitBeans.getInfo().getHeadUrl();
                    String url = null;
                    // Only a list of exactly five URLs is used, and the third entry (index 2) is
                    // taken. Any other size, for example four, stores null as the head URL.
                    if (headUrls != null && headUrls.size() == 5) {
                        url = headUrls.get(2);
                    }
                    UserPrefs.getInstance().setHeadUrl(context, url);
                }
                if (!StringUtils.isEmpty(userInitBeans.getInfo().getNickName())) {
                    UserPrefs.getInstance().setNickName(context, userInitBeans.getInfo().getNickName());
                }
                if (!UserManager.getInstance().isUserRegistered()) {
                    UserManager.getInstance().setUserRegistered(true);
                }
                // Only the nested-info branch marks the login as synced. The top-level branch
                // below skips this step.
                UserManager.getInstance().setLoginSynced(true);
                UserPrefs.getInstance().setLoggedIn(true);
            } else {
                // The top-level shape is accepted only when both uid and uuid are non-empty.
                // Otherwise nothing is stored.
                if (!StringUtils.isEmpty(userInitBeans.getUid()) && !StringUtils.isEmpty(userInitBeans.getUuid())) {

                    UserManager.getInstance().setUserInfo(userInitBeans);
                    UserPrefs.getInstance().setUid(userInitBeans.getUid());
                    UserPrefs.getInstance().setUuid(userInitBeans.getUuid());


                    if (userInitBeans.getHeadUrl() != null) {
                        ArrayList<String> headUrls = userInitBeans.getHeadUrl();
                        String url = null;
                        if (headUrls != null && headUrls.size() == 5) {
                            url = headUrls.get(2);
                        }
                        UserPrefs.getInstance().setHeadUrl(context, url);
                    }
                    if (!StringUtils.isEmpty(userInitBeans.getNickName())) {
                        UserPrefs.getInstance().setNickName(context, userInitBeans.getNickName());
                    }

                    if (!UserManager.getInstance().isUserRegistered()) {
                        UserManager.getInstance().setUserRegistered(true);
                    }
                    UserPrefs.getInstance().setLoggedIn(true);
                }
            }
        }
    }

    private static void handleSilentLoginError(Throwable e) throws Exception {
        Logger.error("ILoadingPresenter", "Exception  cause  = " + CommonUtils.getStackTraceString(e));
        Logger.debug("ILoadingPresenter", "静默登录====================" + e.getMessage());
    }

    @Override
    public void checkUpdate(boolean force, FragmentManager fragmentManager) {
        RetrofitClient.getRetrofit().create(UserApi.class)
                .getUpdateList(ApiUrlBuilder.getInstance().getUpdateAppUrl())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(updateListBean -> handleUpdateList(updateListBean, force, fragmentManager), e -> handleUpdateError(e));
    }

    private void handleUpdateList(UpdateListBean updateListBean, boolean force, FragmentManager fragmentManager) throws Exception {
        // The checked flag is set for every delivered response, before any validation. An error
        // never sets it.
        UserManager.getInstance().setUpdateChecked(true);
        if (updateListBean != null && updateListBean.getInfo().getList() != null) {
            UserManager.getInstance().setUpdateInfo(updateListBean);
            // force and fragmentManager pass straight through from checkUpdate, and the same list
            // is also stored in UserManager.
            UpdateChecker checker = new UpdateChecker();
            checker.checkUpdate(updateListBean, force, fragmentManager, false, 3);
        }
    }

    private static void handleUpdateError(Throwable e) throws Exception {
        Logger.error("ILoadingPresenter", "Exception  cause  = " + CommonUtils.getStackTraceString(e));
    }

    public void scheduleReportAlarm() {
        Intent intent = new Intent(context, ReporterLocalData.class);
        intent.setAction("com.zalvafen.video.ar.notify.reportlog");
        // Request code 0 with no flags makes repeated calls match the same PendingIntent, and
        // AlarmManager.set replaces any earlier alarm for it, so at most one report is pending.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // The alarm fires 30 seconds after the call; for example, a call at 10:00:00 wall-clock
        // time triggers at 10:00:30.
        calendar.add(Calendar.SECOND, 30);
        // RTC_WAKEUP uses wall-clock time and wakes the device. set schedules a single alarm, so
        // the report fires once per call.
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        //开启闹钟
        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
    }

}
