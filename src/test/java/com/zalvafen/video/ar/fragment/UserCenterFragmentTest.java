/*
 * Drives the user tab of LoadingActivity under Robolectric against a local ArServer. It checks
 * which screen each entry starts when logged out and when logged in, and where the shown name and
 * avatar come from. Each test starts from setUp, which logs out, starts the server, turns first
 * run off, waits for the home tabs and switches to the user tab. tearDown unwinds the activity,
 * the activity stack, the login and the server, in that order. The click helper stores the started
 * Intent in the started field, which logIn and the result replays read, so a click must come
 * before any use of started.
 */
package com.zalvafen.video.ar.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalvafen.video.ar.AppTestSupport;
import com.zalvafen.video.ar.LoadingActivity;
import com.zalvafen.video.ar.R;
import com.zalvafen.video.ar.activity.LoginAndRegisterActivity;
import com.zalvafen.video.ar.activity.UserNumberActivity;
import com.zalvafen.video.ar.activity.UserSettingActivity;
import com.zalvafen.video.ar.bean.UserInitBeans;
import com.zalvafen.video.ar.common.UserManager;
import com.zalvafen.video.ar.utils.ActivityStack;
import com.zalvafen.video.ar.utils.UserPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import arserver.ArServer;

@RunWith(RobolectricTestRunner.class)
public class UserCenterFragmentTest {
    /**
     * What click returns for an entry that sends a guest to login: the login screen's short class
     * name plus the low request code 100. Tests compare the whole string.
     */
    private static final String LOGIN = ".activity.LoginAndRegisterActivity for 100";
    private ArServer server;
    private ActivityController<LoadingActivity> controller;
    private LoadingActivity activity;
    /**
     * The Intent taken by the latest click, or null when that click started nothing. Later steps
     * read it, so it is only valid right after a click.
     */
    private Intent started;

    @Before
    public void setUp() throws Exception {
        // UserManager is a singleton that outlives a test, so each test is logged out here
        // whatever an earlier test left.
        UserManager.getInstance().logout();
        server = AppTestSupport.startServer();
        // Set before the activity is built, so the launch runs with first run off.
        UserPrefs.getInstance().setFirstRun(RuntimeEnvironment.getApplication(), false);
        controller = Robolectric.buildActivity(LoadingActivity.class).setup();
        activity = controller.get();
        // The test waits until home_container is shown before tapping the user tab. The looper is
        // idled after the tap so the tab's views are in place.
        AppTestSupport.waitFor("the tabs", () -> activity.findViewById(R.id.home_container).isShown());
        activity.findViewById(R.id.tab_user).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        ActivityStack.getInstance().exitApp(false);
        UserManager.getInstance().logout();
        server.stop();
    }

    /**
     * Logged out, the label shows the login prompt and the head shows the headphoto_login mipmap.
     * Four entries lead to login with request code 100, three open directly, and the test-model
     * entry first asks for a permission with code 101.
     */
    @Test
    public void loggedOutTheTabOffersLoginAndAccountEntriesGoToLogin() {
        assertEquals("立即登录", name());
        assertEquals(R.mipmap.headphoto_login, shadowOf(head()).getCreatedFromResId());
        assertEquals(LOGIN, click(R.id.usercenter_login_head_img));
        // Only the head image's login intent is checked for the fromUserCenter extra, whose value
        // is the same string as its key.
        assertEquals("fromUserCenter", started.getStringExtra("fromUserCenter"));
        assertEquals(LOGIN, click(R.id.usercenter_login_text));
        assertEquals(LOGIN, click(R.id.usercenter_my_account_layout));
        assertEquals(LOGIN, click(R.id.usercenter_my_mumber_layout));
        // these need no login
        assertEquals(".activity.ModelManageActivity", click(R.id.usercenter_my_model_layout));
        assertEquals(".activity.UserSettingActivity", click(R.id.usercenter_my_setting_layout));
        assertEquals(".web.UnityWebX5Activity", click(R.id.usercenter_my_help_layout));
        // The help entry passes the page to open in the url extra.
        assertEquals("http://help.example/arhelp", started.getStringExtra("url"));
        // the local test models ask for storage first and open once it is granted
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS + " for 101", click(R.id.usercenter_my_textmodel_layout));
        // Robolectric records the permission request instead of showing a dialog. Its code and
        // permissions are replayed below as granted.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(101, asked.requestCode);
        // The permission is granted in the shadow application before the result is delivered, so a
        // permission check made while handling the result also passes. The model screen then
        // starts without a request code.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        activity.onRequestPermissionsResult(101, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(".activity.TextModleLoadActivity", shadowOf(activity).getNextStartedActivity().getComponent().getShortClassName());
    }

    /**
     * After logIn the name and avatar come from the server's account. The account entry opens the
     * video works, the name opens the nickname screen for result 300, and the number entry opens a
     * screen that shows the phone number used to log in.
     */
    @Test
    public void loggedInTheTabShowsTheServersNameAndAvatarAndEachEntryOpensItsScreen() {
        logIn();
        assertEquals("AR体验官", name());
        assertTrue(head() instanceof BitmapDrawable);
        assertEquals(4, head().getIntrinsicWidth()); // the server's 4x4 files/head/default.png

        assertEquals(".activity.MyVideoWorksActivity", click(R.id.usercenter_my_account_layout));
        assertEquals(".activity.ModifyNicknameActivity for 300", click(R.id.usercenter_login_text));
        assertEquals(".activity.ModelManageActivity", click(R.id.usercenter_my_model_layout));
        assertEquals(".web.UnityWebX5Activity", click(R.id.usercenter_my_help_layout));
        assertEquals(".activity.UserNumberActivity for 100", click(R.id.usercenter_my_mumber_layout));
        // The started Intent is fed to a real UserNumberActivity, which must show the number typed
        // in logIn.
        UserNumberActivity number = Robolectric.buildActivity(UserNumberActivity.class, started).setup().get();
        assertEquals("13800138000", ((TextView) number.findViewById(R.id.user_number_text)).getText().toString());

        assertEquals(".activity.UserSettingActivity", click(R.id.usercenter_my_setting_layout));
        // The settings screen is built separately from its Intent, so its own starts are read from
        // its own shadow, not the tab's.
        UserSettingActivity setting = Robolectric.buildActivity(UserSettingActivity.class, started).setup().get();
        setting.findViewById(R.id.user_setting_permission_layout).performClick();
        assertEquals(".activity.SystemPermissionActivity", shadowOf(setting).getNextStartedActivity().getComponent().getShortClassName());
        setting.findViewById(R.id.user_setting_about_layout).performClick();
        assertEquals(".activity.AboutActivity", shadowOf(setting).getNextStartedActivity().getComponent().getShortClassName());

        // avatar change: the picker, the album, then the cropper with the picked image
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Logged in, the head image starts no activity and opens a PopupWindow instead.
        assertNull(click(R.id.usercenter_login_head_img));
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(picker.isShowing());
        picker.getContentView().findViewById(R.id.tv_center_album).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        Uri image = Uri.parse("content://media/external/images/media/7");
        // Replaying an OK result with the image Uri as data makes the tab start the cropper for a
        // result.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(image));
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(".activity.ModifyCropNewActivity", crop.intent.getComponent().getShortClassName());
        // Only the low 16 bits are compared, because a request started from a fragment carries the
        // fragment's index in the upper bits of the activity's request code.
        assertEquals(203, crop.requestCode & 0xffff);
        assertEquals(202, crop.intent.getIntExtra("HeadImageTypeKey", 0));
        assertEquals(image, crop.intent.getParcelableExtra("HeadImageUriKey"));
    }

    /**
     * Pins the order of the name's sources across three cases. The cached user is read on resume,
     * a return from the nickname screen reloads the name from the server, and subType 14 uses the
     * cached name without the server.
     */
    @Test
    public void nameSourceOrder() {
        logIn();
        // the cached user: nickName, else nickname
        UserInitBeans cached = UserManager.getInstance().getUserInfo();
        cached.setNickName("");
        cached.setNickname("小写名");
        // Cycling pause and resume is what makes the label re-read the cached user. No new login
        // is done.
        controller.pause().resume();
        assertEquals("小写名", name());
        cached.setNickName("大写名");
        controller.pause().resume();
        assertEquals("大写名", name());

        // back from the nickname screen: the server's name before the stored one, which it then replaces
        UserPrefs.getInstance().setNickName(activity, "存的名");
        click(R.id.usercenter_login_text);
        // Result code 200 is replayed on the nickname intent. The server's answer arrives
        // asynchronously, so the test waits for the label instead of idling once.
        shadowOf(activity).receiveResult(started, 200, null);
        AppTestSupport.waitFor("the server's name", () -> "AR体验官".equals(name()));
        assertEquals("AR体验官", UserPrefs.getInstance().getNickName(activity));

        // subType 14: the cached name and the default avatar, no server
        UserManager.getInstance().getUserInfo().setSubType(14);
        UserManager.getInstance().getUserInfo().setNickName("十四");
        click(R.id.usercenter_login_text);
        shadowOf(activity).receiveResult(started, 200, null);
        // Idling once is enough here, because in this case no server call is awaited.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("十四", name());
        assertEquals(R.mipmap.headphoto_login, shadowOf(head()).getCreatedFromResId());
    }

    /** Logs in with the server's account from the tab's login entry, as a user does. */
    private void logIn() {
        click(R.id.usercenter_login_text);
        // Kept aside because the login result must be replayed on this exact intent, and a later
        // click would overwrite started.
        Intent login = started;
        LoginAndRegisterActivity screen = Robolectric.buildActivity(LoginAndRegisterActivity.class, login).setup().get();
        ((EditText) screen.findViewById(R.id.login_username)).setText("13800138000");
        ((EditText) screen.findViewById(R.id.password)).setText("abc123");
        pass();
        screen.findViewById(R.id.btn_login).performClick();
        // A finishing login screen marks success. Its result code is then replayed to the tab, as
        // a user returning would deliver it.
        AppTestSupport.waitFor("the login", screen::isFinishing);
        shadowOf(activity).receiveResult(login, shadowOf(screen).getResultCode(), null);
        // The avatar loads after the result. Waiting until the head is no longer the default
        // mipmap keeps tests from reading it too early.
        AppTestSupport.waitFor("the avatar", () -> shadowOf(head()).getCreatedFromResId() != R.mipmap.headphoto_login);
    }

    /** Clicks a view of the tab past the 1200 ms click guard; the screen it started, with its request code. */
    private String click(int id) {
        pass();
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        started = shadowOf(activity).getNextStartedActivity();
        // The two queues are drained separately. The plain one gives the Intent, and the
        // for-result one gives the request code, which Robolectric records as -1 for a plain
        // startActivity.
        ShadowActivity.IntentForResult forResult = shadowOf(activity).getNextStartedActivityForResult();
        if (started == null) {
            return null;
        }
        // Intents without a component, such as the permission request, are named by their action.
        String screen = started.getComponent() == null ? started.getAction() : started.getComponent().getShortClassName();
        // The low 16 bits keep the fragment's own request code. For example, the login entry gives
        // "…LoginAndRegisterActivity for 100".
        return forResult.requestCode == -1 ? screen : screen + " for " + (forResult.requestCode & 0xffff);
    }

    /**
     * Clears the click guards, so taps in quick succession each register.
     */
    private static void pass() {
        AppTestSupport.clearClickGuards();
    }

    private String name() {
        return ((TextView) activity.findViewById(R.id.usercenter_login_text)).getText().toString();
    }

    private Drawable head() {
        return ((ImageView) activity.findViewById(R.id.usercenter_login_head_img)).getDrawable();
    }
}
