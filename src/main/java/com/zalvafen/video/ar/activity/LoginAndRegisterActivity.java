/*
 * Sign-in screen with two modes, password login and SMS-code login, which share the second input
 * field and are switched by a link. Tapping the code button checks the phone number, sends an
 * RxJava request for a code and starts a 60-second countdown. The countdown runs on a Timer whose
 * ticks are posted to the inherited handler and applied to the button in handleBaseMessage. Login
 * sends a GET request through the application's HTTP client; a zero result code stores the user in
 * UserManager and UserPrefs and finishes with RESULT_OK, as a successful register screen also
 * does. Focus and text listeners keep each field's clear button in step with its content.
 */
package com.zalvafen.video.ar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.zalvafen.okhttplibrary.callback.GsonCallback;
import com.zalvafen.video.ar.BaseApplication;
import com.zalvafen.video.ar.R;
import com.zalvafen.video.ar.api.AccountApi;
import com.zalvafen.video.ar.bean.Response;
import com.zalvafen.video.ar.bean.UserInitBeans;
import com.zalvafen.video.ar.common.UserManager;
import com.zalvafen.video.ar.network.RetrofitClient;
import com.zalvafen.video.ar.request.ApiUrlBuilder;
import com.zalvafen.video.ar.utils.CommonUtils;
import com.zalvafen.video.ar.utils.Logger;
import com.zalvafen.video.ar.utils.NetworkUtils;
import com.zalvafen.video.ar.utils.StringUtils;
import com.zalvafen.video.ar.utils.ToastUtils;
import com.zalvafen.video.ar.utils.UserPrefs;
import com.zalvafen.video.ar.view.DialogManager;
import com.zalvafen.video.ar.view.LoadingDialog;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity is itself the text, click and focus listener for its views, so one afterTextChanged
 * serves both fields and rereads both on every edit.
 */
public class LoginAndRegisterActivity extends BaseActivity implements TextWatcher, View.OnClickListener, View.OnFocusChangeListener {
    private TextView title;
    private TextView backTv;
    private EditText usernameEt;
    private EditText passwordET;
    private Button getCodeVerifyBtn;
    private TextView registTv;
    private LoadingDialog loadingDialog;
    private String username;
    private String password;
    private Button submitTv;
    private ImageView btnClearPhone;
    private ImageView btnClearPassword;
    /**
     * isPhoneFocus and isPwdFocus are set only by changeCleanState, and tell afterTextChanged
     * which clear button to update.
     */
    private boolean isPhoneFocus = false;
    private boolean isPwdFocus = false;

    /**
     * Seconds left on the code countdown: startCountdown sets 60, and every tick lowers it by one,
     * including the tick that resets the button, so it ends at -1.
     */
    private int second;
    /**
     * timer and task are null whenever no countdown runs; both stop paths null them after cancel
     * because a cancelled java.util.Timer cannot schedule again.
     */
    private Timer timer;
    private CountdownTask task;
    /**
     * COUNT_DOWN_MESSAGE and REQUEST_REGISTER are both 1, but one is a Message.what value and the
     * other an activity request code, so they never meet.
     */
    private static final int COUNT_DOWN_MESSAGE = 1;
    private static final int REQUEST_REGISTER = 1;
    private static final String TAG = "LoginAndRegisterActivity";
    private final int LOGINTYPE_PWD = 1;
    private static final int LOGINTYPE_CODE = 2;
    /**
     * loginType decides which URL login() builds and whether the second field takes a password or
     * an SMS code.
     */
    private int loginType = LOGINTYPE_PWD;
    private TextView tvSwitchLoginType, tvLoginTitlePwd;

    /**
     * Runs on the Timer's own thread and touches no views; it only posts a message, so every
     * button change happens in handleBaseMessage.
     */
    public class CountdownTask extends TimerTask {
        @Override
        public void run() {
            handler.sendEmptyMessage(COUNT_DOWN_MESSAGE);
        }
    }

    /**
     * True from the tap on the code button until the send request answers, success or failure, so
     * a second request cannot start meanwhile.
     */
    private boolean isSendingCode = false;

    @Override
    protected void handleBaseMessage(Message msg) {
        super.handleBaseMessage(msg);
        // One countdown tick for the verification code button
        if (msg.what == COUNT_DOWN_MESSAGE) {
            // With second at 42 the button shows a colored "42" followed by "s后重新获取"; once second
            // reaches 0 the else branch resets the label and stops the timer.
            if (second > 0) {
                getCodeVerifyBtn.setEnabled(false);
                getCodeVerifyBtn.setText(CommonUtils.buildColoredHtml(second + "", "white", "12"));
                getCodeVerifyBtn.append("s后重新获取");
            } else {
                getCodeVerifyBtn.setEnabled(true);
                getCodeVerifyBtn.setText(R.string.register_get_authcode);
                if (task != null) {
                    task.cancel();
                    task = null;
                }
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
            }
            // Lowered after both branches, so a tick still queued after cancel finds second at or
            // below 0 and only repeats the reset.
            second--;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the window out of screenshots and off non-secure displays while the
        // credentials are on screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_login);
        initViews();
        bindListeners();
    }


    protected void initViews() {
        title = (TextView) findViewById(R.id.ty_title_tv);
        title.setVisibility(View.GONE);
        backTv = (TextView) findViewById(R.id.title_back_btn);
        backTv.setVisibility(View.VISIBLE);
        registTv = (TextView) findViewById(R.id.ty_title_tv_regiest);
        registTv.setVisibility(View.VISIBLE);
        usernameEt = (EditText) findViewById(R.id.login_username);
        passwordET = (EditText) findViewById(R.id.password);
        usernameEt.setHintTextColor(getResources().getColor(R.color.grey_light));
        passwordET.setHintTextColor(getResources().getColor(R.color.grey_light));
        tvSwitchLoginType = (TextView) findViewById(R.id.tv_login_type);
        tvLoginTitlePwd = (TextView) findViewById(R.id.tv_logintitle_pwd);
        btnClearPhone = (ImageView) findViewById(R.id.btn_clear_name);
        btnClearPassword = (ImageView) findViewById(R.id.btn_clear_password);
        submitTv = (Button) findViewById(R.id.btn_login);
        getCodeVerifyBtn = (Button) findViewById(R.id.btn_getcode);
        // Built once and reused for every login attempt: login() shows it, the request callbacks
        // cancel it, and onDestroy cancels it too.
        loadingDialog = LoadingDialog.createLoadingDialog(context, "", context.getString(R.string.user_loging), true);
    }

    private void bindListeners() {
        backTv.setOnClickListener(this);
        registTv.setOnClickListener(this);
        tvSwitchLoginType.setOnClickListener(this);
        submitTv.setOnClickListener(this);
        getCodeVerifyBtn.setOnClickListener(this);
        btnClearPhone.setOnClickListener(this);
        btnClearPassword.setOnClickListener(this);
        usernameEt.setOnFocusChangeListener(this);
        usernameEt.addTextChangedListener(this);
        passwordET.setOnFocusChangeListener(this);
        passwordET.addTextChangedListener(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves both field texts under "phonenum" and "pwd", the keys onRestoreInstanceState reads
        // back.
        outState.putString("phonenum", usernameEt.getText().toString());
        outState.putString("pwd", passwordET.getText().toString());
        outState.putBoolean("saveinfo", true);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // This runs after onCreate, so initViews has already found the fields; a missing key
        // yields null, which setText shows as an empty field.
        if (savedInstanceState != null) {
            if (usernameEt != null)
                usernameEt.setText(savedInstanceState.getString("phonenum"));
            if (passwordET != null)
                passwordET.setText(savedInstanceState.getString("pwd"));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadingDialog != null) {
            loadingDialog.cancel();
        }
        // Stopping the countdown here cancels the Timer, so no tick can reach views that are being
        // destroyed.
        stopCountdown();
    }

    /**
     * Stops any running countdown and unlocks the code button at once, with its label back. second
     * is left unchanged, and a later startCountdown sets it back to 60.
     */
    public void stopCountdown() {
        getCodeVerifyBtn.setEnabled(true);
        getCodeVerifyBtn.setText(R.string.register_get_authcode);
        if (task != null) {
            task.cancel();
        }
        if (timer != null) {
            timer.cancel();
        }
        task = null;
        timer = null;
    }

    @Override
    public void onClick(final View v) {
        // Each click first passes CommonUtils.isWithinInterval(1200); a tap it reports as too soon
        // is dropped, and the code button checks again with 1500.
        if (CommonUtils.isWithinInterval(1200)) {
            return;
        }
        switch (v.getId()) {
            case R.id.title_back_btn:
                finish();
                break;
            case R.id.tv_login_type:
                CommonUtils.hideSoftInput(tvSwitchLoginType);
                if (loginType == LOGINTYPE_PWD) {
                    switchToCodeLogin();
                } else {
                    switchToPasswordLogin();
                }
                break;
            case R.id.btn_getcode:
                if (isSendingCode || CommonUtils.isWithinInterval(1500)) {
                    return;
                }

                // A negative network type is taken as no connection, and the dialog offers the
                // system settings instead of a request.
                if (NetworkUtils.getActiveNetworkType() < 0) {
                    showNetworkErrorDialog();
                    return;
                }

                String phoneNum = usernameEt.getText().toString();
                if (!StringUtils.isEmpty(phoneNum)) {
                    if (CommonUtils.isValidPhoneNumber(phoneNum)) {
                        // The countdown starts at once, without waiting for the answer;
                        // onSendCodeError or a non-zero result code stops it again.
                        isSendingCode = true;
                        sendAuthCode(phoneNum);
                        startCountdown();
                    } else {
                        ToastUtils.show(context, R.string.input_phonenum_error);
                    }
                } else {
                    ToastUtils.show(context, R.string.please_input_phonenum);
                }
                break;

            case R.id.btn_login:
                // ToastUtils.isBlocked can veto the login before anything is validated or
                // sent.
                if (ToastUtils.isBlocked(this)) {
                    return;
                }
                login();
                break;
            case R.id.btn_clear_name:
                usernameEt.setText("");
                break;
            case R.id.btn_clear_password:
                passwordET.setText("");
                break;
            case R.id.ty_title_tv_regiest:
                Intent intent = new Intent(context, UserRegiestActivity.class);
                // Opened for a result so that onActivityResult can close this screen after a
                // successful registration.
                startActivityForResult(intent, REQUEST_REGISTER);
                break;
        }

    }

    /**
     * The register screen returns RESULT_OK once it has registered and logged in: the login is
     * then done, so this screen closes with RESULT_OK too.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_REGISTER && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * The same field now takes the SMS code: it is cleared, gets a phone keypad and new labels,
     * and its clear button is hidden because afterTextChanged will not show it in this mode.
     */
    private void switchToCodeLogin() {
        loginType = LOGINTYPE_CODE;
        getCodeVerifyBtn.setVisibility(View.VISIBLE);
        btnClearPassword.setVisibility(View.GONE);
        passwordET.setText("");
        passwordET.setInputType(InputType.TYPE_CLASS_PHONE);
        tvLoginTitlePwd.setText(R.string.paypwd_verifycode);
        passwordET.setHint(R.string.please_input_yzm);
        tvSwitchLoginType.setText(R.string.login_pwd);
    }

    /**
     * Restores masked text input and hides the code button; a running countdown keeps ticking, but
     * its button stays out of sight.
     */
    private void switchToPasswordLogin() {
        loginType = LOGINTYPE_PWD;
        getCodeVerifyBtn.setVisibility(View.GONE);
        passwordET.setText("");
        passwordET.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        tvLoginTitlePwd.setText(R.string.password);
        passwordET.setHint(R.string.dualog_content_input_pwd);
        tvSwitchLoginType.setText(R.string.login_msgcode);
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Both values are refreshed on every edit of either field; only the focused field's clear
        // button changes, and in code mode the password clear button can be hidden but never shown
        // here.
        username = usernameEt.getText().toString();
        password = passwordET.getText().toString();
        if (isPhoneFocus) {
            if (TextUtils.isEmpty(username)) {
                btnClearPhone.setVisibility(View.GONE);
            } else {
                btnClearPhone.setVisibility(View.VISIBLE);
            }
        } else if (isPwdFocus) {
            if (TextUtils.isEmpty(password)) {
                btnClearPassword.setVisibility(View.GONE);
            } else {
                if (loginType == LOGINTYPE_PWD) {
                    btnClearPassword.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        changeCleanState(v, hasFocus);
    }

    /**
     * On focus gain the clear button shows only if the field has text; on loss it hides and the
     * flag drops, so later setText calls on that field no longer toggle it.
     */
    private void changeCleanState(View v, boolean hasFocus) {
        if (v == usernameEt) {
            if (hasFocus) {
                isPhoneFocus = true;
                if (TextUtils.isEmpty(usernameEt.getText().toString())) {
                    btnClearPhone.setVisibility(View.GONE);
                } else {
                    btnClearPhone.setVisibility(View.VISIBLE);
                }
            } else {
                isPhoneFocus = false;
                btnClearPhone.setVisibility(View.GONE);
            }
        } else if (v == passwordET) {
            if (hasFocus) {
                isPwdFocus = true;
                if (TextUtils.isEmpty(passwordET.getText().toString())) {
                    btnClearPassword.setVisibility(View.GONE);
                } else {
                    btnClearPassword.setVisibility(View.VISIBLE);
                }
            } else {
                isPwdFocus = false;
                btnClearPassword.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    public void showNetworkErrorDialog() {
        // The positive button opens the system Settings screen; the negative one does nothing
        // here.
        new DialogManager(context).showSettingDialog(getString(R.string.net_error_warning), new DialogManager.ConfirmListener() {
            @Override
            public void onPositiveClick(View view) {
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                startActivity(intent);
            }

            @Override
            public void onNegativeClick(View view) {
            }
        });
    }

    /**
     * An existing Timer is reused when present; the first tick comes after 1 s and then one every
     * second, so the label reads 60 first and the button resets on the 61st tick.
     */
    public void startCountdown() {
        if (timer == null) {
            timer = new Timer();
        }
        second = 60;
        task = new CountdownTask();
        timer.schedule(task, 1000, 1000);
    }

    private void sendAuthCode(String phoneNum) {
        // The request runs on the io scheduler and its result returns on the main thread, so both
        // handlers may touch views and flags.
        RetrofitClient.getRetrofit().create(AccountApi.class)
                .sendMsgCode(ApiUrlBuilder.getInstance().getSendMsgCodeUrl(phoneNum))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(result -> {
            handleSendCodeResponse(result);
        }, t -> onSendCodeError(t));
    }

    /**
     * Any failure, network or parsing, clears the sending flag, unlocks the button at once and
     * shows a failure toast.
     */
    private void onSendCodeError(Throwable e) throws Exception {
        Logger.d(TAG, "Exception  cause  = " + CommonUtils.getStackTraceString(e));
        isSendingCode = false;
        stopCountdown();
        ToastUtils.show(context, R.string.toast_send_authcode_fail);
    }

    private void handleSendCodeResponse(Response result) throws Exception {
        // A success toast appears only for code 0. Any other code means no code was sent: its
        // message is shown and the countdown stops, as after a failed request.
        if (result != null) {
            if (result.getCode() == 0) {
                ToastUtils.show(context, R.string.toast_send_code_ok, 1);
            } else {
                ToastUtils.showResponseError(result, context);
                stopCountdown();
            }
        }
        // Cleared for every answer, even a null result, which also leaves the countdown running to
        // its end.
        isSendingCode = false;
    }

    /**
     * Empty input shows a short toast and returns before the loading dialog appears; otherwise the
     * second field's text is sent as a password or as an SMS code, by loginType.
     */
    private void login() {
        username = usernameEt.getText().toString();
        password = passwordET.getText().toString();
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            new DialogManager(getApplication()).showToast(getString(R.string.dialog_content_input_empty), Toast.LENGTH_SHORT);
            return;
        }
        if (!isFinishing()) {
            loadingDialog.show();
        }

        if (loginType == LOGINTYPE_PWD) {
            if (BaseApplication.getInstance().getHttpClient() != null) {
                // The URL is built from the phone number and password, and GsonCallback parses the
                // answer as UserInitBeans before onSuccess sees it.
                BaseApplication.getInstance().getHttpClient().newGetRequest()
                        .url(ApiUrlBuilder.getInstance().getUserLoginUrl(context, username, password)).copy().execute(new GsonCallback(new TypeToken<UserInitBeans>() {
                }) {
                    @Override
                    public void onSuccess(Object result) {
                        if (loadingDialog != null && !isFinishing()) {
                            loadingDialog.cancel();
                        }
                        UserInitBeans userDto = (UserInitBeans) result;
                        // Code 0 means success; any other code shows the server's message, and the
                        // screen stays open for another try.
                        if (userDto.getCode() == 0) {
                            // Login successfully
                            UserManager.getInstance().setUserInfo(userDto.getInfo());
                            UserManager.getInstance().setLoggedIn(true);
                            UserPrefs.getInstance().setLoggedIn(true);
                            // uuid, uid and the logged-in flag go to UserPrefs, while UserManager
                            // holds the full user info in memory.
                            UserPrefs.getInstance().setUuid(userDto.getInfo().getUuid());
                            UserPrefs.getInstance().setUid(userDto.getInfo().getUid());
                            if (userDto.getInfo().getHeadUrl() != null) {
                                String headPhotoUrl = null;
                                ArrayList<String> list = userDto.getInfo().getHeadUrl();
                                // Only a list of exactly five URLs gives a head photo, the one at
                                // index 2; a three-entry list, for example, stores null instead.
                                if (list != null && list.size() == 5) {
                                    headPhotoUrl = list.get(2);
                                }
                                UserPrefs.getInstance().setHeadUrl(context, headPhotoUrl);
                            }
                            // An empty nickname is not written, so an earlier stored nickname
                            // stays.
                            if (!StringUtils.isEmpty(userDto.getInfo().getNickName())) {
                                UserPrefs.getInstance().setNickName(context, userDto.getInfo().getNickName());
                            }
                            // RESULT_OK tells the caller that a user is now logged in.
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            ToastUtils.showResponseError(userDto, context);
                        }
                    }

                    @Override
                    public void onError(Object error) {
                        Logger.d(TAG, "Exception  cause  = " + error);
                        try {
                            // The second field is cleared so the user has to retype it; a non-null
                            // error is cast to Response for its message, and anything thrown here
                            // is caught and logged.
                            passwordET.setText("");
                            if (loadingDialog != null && !isFinishing()) {
                                loadingDialog.cancel();
                            }
                            if (error != null) {
                                ToastUtils.showResponseError((Response) error, context);
                            }
                        } catch (Exception e) {
                            Logger.d(TAG, "Exception  cause  = " + CommonUtils.getStackTraceString(e));
                            e.printStackTrace();
                        }
                    }
                });
            }
        } else {
            if (BaseApplication.getInstance().getHttpClient() != null) {
                // Here the second field's text goes into the URL as the SMS code.
                BaseApplication.getInstance().getHttpClient().newGetRequest()
                        .url(ApiUrlBuilder.getInstance().getLoginByMsgCodeUrl(username, password)).copy().execute(new GsonCallback(new TypeToken<UserInitBeans>() {
                }) {
                    @Override
                    public void onSuccess(Object result) {
                        if (loadingDialog != null && !isFinishing()) {
                            loadingDialog.cancel();
                        }
                        UserInitBeans userDto = (UserInitBeans) result;
                        // Same success handling as the password branch; uuid and uid are written
                        // before the logged-in flag, with the same end state.
                        if (userDto.getCode() == 0) {
                            // Login successfully
                            UserManager.getInstance().setUserInfo(userDto.getInfo());
                            UserManager.getInstance().setLoggedIn(true);
                            UserPrefs.getInstance().setUuid(userDto.getInfo().getUuid());
                            UserPrefs.getInstance().setUid(userDto.getInfo().getUid());
                            UserPrefs.getInstance().setLoggedIn(true);
                            if (userDto.getInfo().getHeadUrl() != null) {
                                String headPhotoUrl = null;
                                ArrayList<String> list = userDto.getInfo().getHeadUrl();
                                if (list != null && list.size() == 5) {
                                    headPhotoUrl = list.get(2);
                                }
                                UserPrefs.getInstance().setHeadUrl(context, headPhotoUrl);
                            }
                            if (!StringUtils.isEmpty(userDto.getInfo().getNickName())) {
                                UserPrefs.getInstance().setNickName(context, userDto.getInfo().getNickName());
                            }
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            ToastUtils.showResponseError(userDto, context);
                        }
                    }

                    @Override
                    public void onError(Object error) {
                        // Only a Response carries a message to show; a network exception is only
                        // logged.
                        Logger.d(TAG, "Exception  cause  = " + error);
                        passwordET.setText("");
                        if (loadingDialog != null && !isFinishing()) {
                            loadingDialog.cancel();
                        }
                        if (error instanceof Response) {
                            ToastUtils.showResponseError((Response) error, context);
                        }
                    }
                });
            }
        }
    }

    /**
     * The view-contract methods from BaseActivity do nothing here; this screen drives its own
     * dialogs and toasts directly.
     */
    @Override
    public void setPresenter(Object presenter) {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showError() {

    }

}
