/*
 * Drives registration in three steps. sendAuthCode asks the server for a register-type
 * verification code, and register submits account, password and code. When the server accepts a
 * new account, oneKeyLogin immediately logs that account in. Each request runs on the io scheduler
 * and its callback on the main thread, where results appear as toasts built from the stored
 * context. A successful login stores the returned user data in UserManager and UserPrefs before
 * the view's onLoginSuccess runs.
 */
package com.zalvafen.video.ar.module.register;

import android.content.Context;
import android.widget.Toast;

import com.zalvafen.video.ar.R;
import com.zalvafen.video.ar.api.AccountApi;
import com.zalvafen.video.ar.bean.RegisterBean;
import com.zalvafen.video.ar.bean.UserInitBeans;
import com.zalvafen.video.ar.network.RetrofitClient;
import com.zalvafen.video.ar.request.ApiUrlBuilder;
import com.zalvafen.video.ar.common.UserManager;
import com.zalvafen.video.ar.utils.CommonUtils;
import com.zalvafen.video.ar.utils.Logger;
import com.zalvafen.video.ar.utils.StringUtils;
import com.zalvafen.video.ar.utils.ToastUtils;
import com.zalvafen.video.ar.utils.UserPrefs;
import com.zalvafen.video.ar.view.DialogManager;

import java.util.ArrayList;

public class RegisterPresenter implements RegisterContract.Presenter {

    private RegisterContract.View view;
    /**
     * Used for toasts, string resources and the one-key login request, for the presenter's whole
     * life.
     */
    private Context context;


    public RegisterPresenter(RegisterContract.View view, Context context) {
        this.view = view;
        this.context = context;
    }

    // 获取短信验证码
    @Override
    public void sendAuthCode(String account) {
        RetrofitClient.getRetrofit().create(AccountApi.class).verifyCode(ApiUrlBuilder.getInstance().buildSendCodeRequest(account, "register"))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // Code 0 leaves the countdown running because a code is on its way. Any other
                    // code shows the server's own message.
                    if (response.getCode() == 0) {
                        new DialogManager(context).showToast(context.getString(R.string.toast_send_code_ok), Toast.LENGTH_SHORT);
                    } else {
                        new DialogManager(context).showToast(response.getMsg(), Toast.LENGTH_SHORT);
                        // No code was sent: stop the countdown so the user can ask again.
                        view.stopCountdown();
                    }
                }, this::onSendCodeError);
    }

    /**
     * Any error of the code request gets a fixed failure toast and stops the countdown, just like
     * a non-zero response.
     */
    private void onSendCodeError(Throwable e) throws Exception {
        Logger.d("IUserRegisterPresenter", "Exception  cause  = "
                + CommonUtils.getStackTraceString(e));
        new DialogManager(context).showToast(context.getString(R.string.toast_send_authcode_fail), Toast.LENGTH_SHORT);
        view.stopCountdown();
    }

    // 注册
    @Override
    public void register(final String account, final String password, String verificationCode) {
        RetrofitClient.getRetrofit().create(AccountApi.class).register(ApiUrlBuilder.getInstance().buildRegisterRequest(account, password, verificationCode))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe((final RegisterBean registerBean) -> {
                    // Hidden before any branch, so every response clears the loading state,
                    // including the already-registered cases.
                    view.hideLoading();
                    Logger.i("IUserRegisterPresenter", "注册成功==============" + registerBean.toString());
                    if (registerBean != null) {
                        if (registerBean.getCode() == 0) {
                            // Only getIsRegister() returning 0 leads to oneKeyLogin; any other
                            // value shows the already-registered toast.
                            boolean isRegistered = registerBean.getIsRegister() == 0;
                            if (isRegistered) {
                                oneKeyLogin(account, password);
                            } else {
                                new DialogManager(context).showToast(context.getString(R.string.user_has_register), Toast.LENGTH_SHORT);
                            }
                        } else if (registerBean.getCode() == 802) {
                            new DialogManager(context).showToast(context.getString(R.string.user_has_register), Toast.LENGTH_SHORT);
                        } else {
                            // Other codes show the server message with the code appended. Example:
                            // message "busy" with code 500 shows "busy(500)".
                            new DialogManager(context).showToast(registerBean.getMsg() + "(" + registerBean.getCode() + ")", Toast.LENGTH_SHORT);
                        }
                    }
                }, this::onRegisterError);
    }

    /**
     * Any error of the register request hides loading and shows a generic network warning.
     */
    private void onRegisterError(Throwable e) throws Exception {
        view.hideLoading();
        Logger.d("IUserRegisterPresenter", "Exception  cause  = " + CommonUtils.getStackTraceString(e));
        Logger.i("IUserRegisterPresenter", "注册失败==============" + e.getMessage());
        new DialogManager(context).showToast(context.getString(R.string.net_error_warning), Toast.LENGTH_SHORT);
    }

    // 一键注册
    public void oneKeyLogin(String account, String password) {
        // Logs in with the same account and password that were just registered; the request
        // builder also receives the context.
        RetrofitClient.getRetrofit().create(AccountApi.class)
                .getUserInfo(ApiUrlBuilder.getInstance().buildOneKeyRegisterRequest(context, account, password))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe((UserInitBeans userInitBeans) -> {
                    if (userInitBeans.getCode() == 0) {
                        new DialogManager(context).showToast(context.getString(R.string.dialog_content_onekeyReg_ok), Toast.LENGTH_SHORT);
                        // Session state goes into UserManager and the ids into UserPrefs, all
                        // before the view is notified.
                        UserManager.getInstance().setUserInfo(userInitBeans.getInfo());
                        UserManager.getInstance().setLoggedIn(true);
                        UserPrefs.getInstance().setUuid(userInitBeans.getInfo().getUuid());
                        UserPrefs.getInstance().setUid(userInitBeans.getInfo().getUid());
                        if (userInitBeans.getInfo().getHeadUrl() != null) {
                            ArrayList<String> headUrls = userInitBeans.getInfo().getHeadUrl();
                            String headUrl = null;
                            // Only a list of exactly five URLs yields a head image, namely its
                            // third entry. Any other size passes null to setHeadUrl. Example: five
                            // URLs store the one at index 2, while four URLs store null.
                            if ((headUrls != null) && (headUrls.size() == 5)) {
                                headUrl = headUrls.get(2);
                            }
                            UserPrefs.getInstance().setHeadUrl(context, headUrl);
                        }
                        // An empty nickname is not written, so whatever UserPrefs already held is
                        // kept.
                        if (!StringUtils.isEmpty(userInitBeans.getInfo().getNickName())) {
                            UserPrefs.getInstance().setNickName(context, userInitBeans.getInfo().getNickName());
                        }
                        UserPrefs.getInstance().setLoggedIn(true);
                        view.onLoginSuccess();
                    } else {
                        // For non-zero codes ToastUtils reports the response and no user data is
                        // stored.
                        ToastUtils.showResponseError(userInitBeans, context);
                    }
                    // Runs for both success and failure, after onLoginSuccess on success.
                    view.stopCountdown();
                }, RegisterPresenter::onOneKeyLoginError);
    }

    /**
     * Static because it touches no instance state. It only logs, so no view method runs when the
     * login request errors.
     */
    private static void onOneKeyLoginError(Throwable e) throws Exception {
        Logger.d("IUserRegisterPresenter", "Exception  cause  = "
                + CommonUtils.getStackTraceString(e));
    }
}
