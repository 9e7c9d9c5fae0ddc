/*
 * Exercises the login and registration screens end to end against a local ArServer. It covers
 * password and SMS-code login, registration, switching the login type, field checks, the send-code
 * countdown, and how the screens end loading when the server refuses or is unreachable. setUp logs
 * out and fetches a device token from user/init through the app's own Retrofit client, so a login
 * has a token to bind to the account. tap clears the click guards before each tap so successive
 * taps are not dropped. assertLoggedIn checks a finished login in the activity result,
 * UserManager, UserPrefs and the server's own user info for that token.
 */
package com.zalvafen.video.ar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zalvafen.video.ar.AppTestSupport;
import com.zalvafen.video.ar.R;
import com.zalvafen.video.ar.api.AccountApi;
import com.zalvafen.video.ar.api.UserApi;
import com.zalvafen.video.ar.common.UserManager;
import com.zalvafen.video.ar.network.RetrofitClient;
import com.zalvafen.video.ar.request.ApiUrlBuilder;
import com.zalvafen.video.ar.utils.UserPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import arserver.ArServer;

@RunWith(RobolectricTestRunner.class)
public class LoginAndRegisterActivityTest {
    /**
     * The account the tests expect the server to know, with password abc123.
     */
    private static final String PHONE = "13800138000";
    /**
     * A number the server does not know yet; only the registration tests use it.
     */
    private static final String NEW_PHONE = "13900139000";
    private ArServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        // UserManager is a singleton that outlives a test, so any earlier login is cleared before
        // a new token is set.
        UserManager.getInstance().logout();
        // what the start's user/init gives (SplashPresenter): the device token that login binds to the account
        UserManager.getInstance().setToken(RetrofitClient.getRetrofit().create(UserApi.class)
                .getUserInit(ApiUrlBuilder.getInstance().getInitUrl(RuntimeEnvironment.getApplication()))
                .blockingFirst().getInfo().getToken());
    }

    @After
    public void tearDown() {
        server.stop();
        UserManager.getInstance().logout();
    }

    /** The screens drop taps within 1.2 s of the previous one: each tap here comes after the guard. */
    private static void tap(Activity a, int id) throws InterruptedException {
        AppTestSupport.clearClickGuards();
        a.findViewById(id).performClick();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static LoginAndRegisterActivity open() {
        // setup() runs the lifecycle up to resume, so the views are ready to type into.
        return Robolectric.buildActivity(LoginAndRegisterActivity.class).setup().get();
    }

    /** Waits for the server's refusal, then a while longer, and checks the code button is free. */
    private static void assertCodeButtonFreeAfter(Activity a, Button getCode, String refusal) throws InterruptedException {
        // Waits for the refusal toast first, so any countdown would have had to start before the
        // sleep.
        AppTestSupport.waitFor("the refusal", () -> refusal.equals(ShadowToast.getTextOfLatestToast()));
        // 1.5 s gives a countdown that was left running time to change the label or keep the
        // button disabled.
        Thread.sleep(1500);
        AppTestSupport.waitFor("the ticks", () -> true);
        // Free means enabled and showing the original get-code label, not a seconds count.
        assertTrue(getCode.isEnabled());
        assertEquals(a.getString(R.string.register_get_authcode), getCode.getText().toString());
    }

    private static void assertLoggedIn(Activity a, String phone) {
        // The screen must finish with RESULT_OK before the stored state is checked.
        AppTestSupport.waitFor("the screen to close", a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(UserManager.getInstance().isLoggedIn());
        assertTrue(UserPrefs.getInstance().isLoggedIn());
        assertEquals(phone, UserManager.getInstance().getUserInfo().getPhone());
        // The stored uid must be the logged-in user's uid.
        assertEquals(UserManager.getInstance().getUserInfo().getUid(), UserPrefs.getInstance().getUid());
        // the app's token is bound to the account on the server
        assertEquals(phone, RetrofitClient.getRetrofit().create(AccountApi.class)
                .getUserInfo(ApiUrlBuilder.getInstance().getUserInfoUrl()).blockingFirst().getPhone());
    }

    @Test
    public void logInWithPassword() throws Exception {
        LoginAndRegisterActivity a = open();
        type(a, R.id.login_username, PHONE);
        type(a, R.id.password, "abc123");
        tap(a, R.id.btn_login);
        assertLoggedIn(a, PHONE);
        // The account's nickname is saved along with the login.
        assertEquals("AR体验官", UserPrefs.getInstance().getNickName(a));
    }

    @Test
    public void logInWithSmsCode() throws Exception {
        LoginAndRegisterActivity a = open();
        // The first tap on the type switch moves from password login to SMS-code login.
        tap(a, R.id.tv_login_type);
        type(a, R.id.login_username, PHONE);
        tap(a, R.id.btn_getcode);
        // The server records the last code it sent for each number; the test reads it as the user
        // would read the SMS.
        AppTestSupport.waitFor("the SMS code", () -> server.lastSmsCode(PHONE) != null);
        type(a, R.id.password, server.lastSmsCode(PHONE));
        tap(a, R.id.btn_login);
        assertLoggedIn(a, PHONE);
    }

    @Test
    public void aCodeLoginThatCannotReachTheServerEndsTheLoading() throws Exception {
        LoginAndRegisterActivity a = open();
        tap(a, R.id.tv_login_type);
        type(a, R.id.login_username, PHONE);
        type(a, R.id.password, "123456");
        // The server is stopped after the fields are filled, so only the login request itself
        // fails.
        server.stop();
        tap(a, R.id.btn_login);
        // The loading dialog appears as soon as the button is tapped, before any answer.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        AppTestSupport.waitFor("the loading to end", () -> !ShadowDialog.getLatestDialog().isShowing());
        // A failed code login clears the code field and keeps the screen open.
        assertEquals("", text(a, R.id.password));
        assertFalse(a.isFinishing());
    }

    @Test
    public void registerLogsInAndClosesBothScreens() throws Exception {
        LoginAndRegisterActivity login = open();
        // The register link starts UserRegiestActivity for a result. The test builds that screen
        // from the recorded intent because Robolectric does not launch it.
        tap(login, R.id.ty_title_tv_regiest);
        IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
        UserRegiestActivity reg = Robolectric.buildActivity(UserRegiestActivity.class, started.intent).setup().get();
        type(reg, R.id.regiest_phone, NEW_PHONE);
        reg.findViewById(R.id.regiest_getcode).performClick();
        AppTestSupport.waitFor("the SMS code", () -> server.lastSmsCode(NEW_PHONE) != null);
        type(reg, R.id.regiest_code, server.lastSmsCode(NEW_PHONE));
        type(reg, R.id.regiest_password, "pw9000");
        tap(reg, R.id.regiest_submit);
        assertLoggedIn(reg, NEW_PHONE);

        // The result is delivered by hand, and the login screen must then close as logged in with
        // the new account.
        shadowOf(login).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertLoggedIn(login, NEW_PHONE);
    }

    @Test
    public void loginTypeSwitchingAndFieldChecks() throws Exception {
        LoginAndRegisterActivity a = open();
        // The same field holds either the password or the SMS code, depending on the login type.
        EditText secret = a.findViewById(R.id.password);
        type(a, R.id.password, "typed");
        // Switching to SMS mode shows the get-code button, clears the field and turns it into a
        // phone-number input.
        tap(a, R.id.tv_login_type);
        assertEquals(View.VISIBLE, a.findViewById(R.id.btn_getcode).getVisibility());
        assertEquals("", secret.getText().toString());
        assertEquals(InputType.TYPE_CLASS_PHONE, secret.getInputType());
        assertEquals("密码登录", text(a, R.id.tv_login_type));

        // With an empty username, asking for a code only shows a toast.
        tap(a, R.id.btn_getcode);
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        // Eleven digits that the screen still rejects as a badly formed number.
        type(a, R.id.login_username, "12345678901");
        tap(a, R.id.btn_getcode);
        assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());

        type(a, R.id.password, "123456");
        // Switching back hides the get-code button and makes the field a password input again.
        tap(a, R.id.tv_login_type);
        assertEquals(View.GONE, a.findViewById(R.id.btn_getcode).getVisibility());
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, secret.getInputType());
        assertEquals("短信验证码登录", text(a, R.id.tv_login_type));

        type(a, R.id.login_username, PHONE);
        // The 123456 typed before switching back was cleared by the switch, so the password is
        // empty and the empty-input toast appears.
        tap(a, R.id.btn_login);
        assertEquals(a.getString(R.string.dialog_content_input_empty), ShadowToast.getTextOfLatestToast());
        type(a, R.id.password, "wrong");
        tap(a, R.id.btn_login);
        // A wrong password ends with the server's message and code 1003, with the dialog closed
        // and the screen still open.
        AppTestSupport.waitFor("the refusal", () -> "密码错误(1003)".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(a.isFinishing());
    }

    @Test
    public void sendCodeCountdownRunsAndStopsWhenSendingFails() throws Exception {
        LoginAndRegisterActivity a = open();
        Button getCode = a.findViewById(R.id.btn_getcode);
        tap(a, R.id.tv_login_type);
        // A number the server does not know: sending fails with code 1002, and the countdown must
        // stop.
        type(a, R.id.login_username, "13700137000");
        tap(a, R.id.btn_getcode);
        assertCodeButtonFreeAfter(a, getCode, "该手机号尚未注册(1002)");

        type(a, R.id.login_username, PHONE);
        tap(a, R.id.btn_getcode);
        // Ticks read as a number followed by the seconds suffix. The first one is between 51 and
        // 60, as the count starts at 60 or lower.
        AppTestSupport.waitFor("the first tick", () -> getCode.getText().toString().endsWith("s后重新获取"));
        assertFalse(getCode.isEnabled());
        int first = Integer.parseInt(getCode.getText().toString().replace("s后重新获取", ""));
        assertTrue(first <= 60 && first > 50);
        // Waits for the number to change, and the button stays disabled while it counts.
        AppTestSupport.waitFor("the next tick", () -> !getCode.getText().toString().startsWith(first + "s"));
        assertFalse(getCode.isEnabled());
        assertNotNull(server.lastSmsCode(PHONE));
    }

    @Test
    public void registerErrorsEndTheLoadingAndTheCountdown() throws Exception {
        // Opened directly with a plain intent, not started from the login screen.
        UserRegiestActivity reg = Robolectric.buildActivity(UserRegiestActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserRegiestActivity.class)).setup().get();
        type(reg, R.id.regiest_phone, PHONE);
        reg.findViewById(R.id.regiest_getcode).performClick();
        // PHONE is already registered, so asking for a code there is refused, and the countdown
        // must end.
        assertCodeButtonFreeAfter(reg, reg.findViewById(R.id.regiest_getcode), "该手机号已注册");

        type(reg, R.id.regiest_phone, NEW_PHONE);
        type(reg, R.id.regiest_code, "000000");
        type(reg, R.id.regiest_password, "pw9000");
        // With the server gone, submitting gets the network-failure toast, the loading ends and
        // the screen stays open.
        server.stop();
        tap(reg, R.id.regiest_submit);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        AppTestSupport.waitFor("the loading to end", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("网络不给力，请检查网络设置", ShadowToast.getTextOfLatestToast());
        assertFalse(reg.isFinishing());
    }
}
