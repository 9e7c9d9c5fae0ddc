/*
 * Collects phone number, SMS code and password, validates them locally, and hands them to the
 * register presenter. Getting a code starts a 60-second countdown. A Timer thread posts a message
 * every second, and the base activity's handler updates the code button on the main thread, so the
 * timer never touches views. stopCountdown and onLoginSuccess are contract methods the presenter
 * can call. onDestroy cancels the timer and dismisses the loading dialog.
 */
package com.zalvafen.video.ar.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zalvafen.video.ar.R;
import com.zalvafen.video.ar.module.register.RegisterContract;
import com.zalvafen.video.ar.module.register.RegisterPresenter;
import com.zalvafen.video.ar.utils.CommonUtils;
import com.zalvafen.video.ar.utils.StringUtils;
import com.zalvafen.video.ar.utils.ToastUtils;
import com.zalvafen.video.ar.view.LoadingDialog;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 注册页面：手机号、短信验证码和密码。由 LoginAndRegisterActivity 打开，RegisterPresenter 负责发验证码和注册，
 * 注册成功后一键登录，登录成功时关闭本页。
 */
public class UserRegiestActivity extends BaseActivity<RegisterContract.Presenter> implements RegisterContract.View, View.OnClickListener {
    /**
     * The what value of a countdown tick. handleBaseMessage reacts only to this code.
     */
    private static final int COUNT_DOWN_MESSAGE = 1;

    private TextView backTv;
    private TextView title;
    private EditText phoneEt;
    private EditText codeEt;
    private EditText passwordEt;
    private Button getCodeBtn;
    private Button submitBtn;
    private LoadingDialog loadingDialog;

    /**
     * Seconds left in the countdown. It is decremented after every tick, so it can drop below zero
     * once the button has been restored.
     */
    private int second;
    /**
     * Non-null only while a countdown is running. stopCountdown cancels and clears it.
     */
    private Timer timer;

    /**
     * 计时线程只发消息，按钮在主线程更新
     */
    private class CountdownTask extends TimerTask {
        @Override
        public void run() {
            handler.sendEmptyMessage(COUNT_DOWN_MESSAGE);
        }
    }

    @Override
    protected void handleBaseMessage(Message msg) {
        super.handleBaseMessage(msg);
        // 验证码按钮倒计时：60秒内不可再次获取
        if (msg.what == COUNT_DOWN_MESSAGE) {
            // Trace: the first tick comes one second after the start and shows 60s. The tick at 60
            // seconds shows 1s. The tick at 61 seconds sees 0 and restores the button.
            if (second > 0) {
                getCodeBtn.setEnabled(false);
                getCodeBtn.setText(second + "s后重新获取");
            } else {
                stopCountdown();
            }
            second--;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_regiest);
        backTv = (TextView) findViewById(R.id.title_back_btn);
        title = (TextView) findViewById(R.id.ty_title_tv);
        title.setText(R.string.title_regiest);
        phoneEt = (EditText) findViewById(R.id.regiest_phone);
        codeEt = (EditText) findViewById(R.id.regiest_code);
        passwordEt = (EditText) findViewById(R.id.regiest_password);
        getCodeBtn = (Button) findViewById(R.id.regiest_getcode);
        submitBtn = (Button) findViewById(R.id.regiest_submit);
        backTv.setOnClickListener(this);
        getCodeBtn.setOnClickListener(this);
        submitBtn.setOnClickListener(this);
        // The dialog is built once and reused for every submit. showLoading and hideLoading both
        // check it for null.
        loadingDialog = LoadingDialog.createLoadingDialog(context, "", getString(R.string.user_registering), true);
    }

    @Override
    public void setPresenter(RegisterContract.Presenter presenter) {
        // The field is filled only when the argument is null. A non-null argument is ignored and
        // not stored.
        if (presenter == null) {
            this.presenter = new RegisterPresenter(this, context);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_btn:
                finish();
                break;
            case R.id.regiest_getcode:
                String phone = phoneEt.getText().toString();
                // The countdown starts only after the number passes the local check, right after
                // the code request is sent, whatever the request's outcome.
                if (checkPhone(phone)) {
                    presenter.sendAuthCode(phone);
                    startCountdown();
                }
                break;
            case R.id.regiest_submit:
                // A tap that CommonUtils.isWithinInterval reports as too close to the previous one
                // is ignored. This guards against double submits.
                if (CommonUtils.isWithinInterval(1200)) {
                    return;
                }
                String account = phoneEt.getText().toString();
                String code = codeEt.getText().toString();
                String password = passwordEt.getText().toString();
                // Checks run in field order and stop at the first failure, so each tap shows at
                // most one toast.
                if (!checkPhone(account)) {
                    return;
                }
                if (StringUtils.isEmpty(code)) {
                    ToastUtils.show(context, R.string.please_input_yzm);
                    return;
                }
                if (StringUtils.isEmpty(password)) {
                    ToastUtils.show(context, R.string.dualog_content_input_pwd);
                    return;
                }
                // The keyboard is hidden and the dialog shown before the call. On this page
                // itself, the dialog is dismissed only in onDestroy or through hideLoading.
                CommonUtils.hideSoftInput(submitBtn);
                showLoading();
                presenter.register(account, password, code);
                break;
        }
    }

    /**
     * Empty input and a malformed number get different toasts. Returns true only when both checks
     * pass.
     */
    private boolean checkPhone(String phone) {
        if (StringUtils.isEmpty(phone)) {
            ToastUtils.show(context, R.string.please_input_phonenum);
            return false;
        }
        if (!CommonUtils.isValidPhoneNumber(phone)) {
            ToastUtils.show(context, R.string.input_phonenum_error);
            return false;
        }
        return true;
    }

    /**
     * Stopping first cancels any running timer, so two timers never tick on the same counter.
     */
    private void startCountdown() {
        stopCountdown();
        second = 60;
        timer = new Timer();
        timer.schedule(new CountdownTask(), 1000, 1000);
    }

    /**
     * 注册并一键登录成功：已保存为登录用户，关闭注册页
     */
    @Override
    public void onLoginSuccess() {
        // The page that started this one for a result receives RESULT_OK.
        setResult(RESULT_OK);
        finish();
    }

    /**
     * 停止倒计时，恢复获取验证码按钮
     */
    @Override
    public void stopCountdown() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // The button is reset even when no timer exists, so this also works as a plain reset.
        getCodeBtn.setEnabled(true);
        getCodeBtn.setText(R.string.register_get_authcode);
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer stops new ticks from being posted once the page is gone.
        super.onDestroy();
        hideLoading();
        stopCountdown();
    }

    @Override
    public void showLoading() {
        // Skipped while finishing, so no dialog opens over a closing page.
        if (loadingDialog != null && !isFinishing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.cancel();
        }
    }

    @Override
    public void showError() {

    }
}
