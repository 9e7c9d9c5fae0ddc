package com.zalvafen.video.ar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.zalvafen.video.ar.base.BaseFragment;
import com.zalvafen.video.ar.bean.HomeBean;
import com.zalvafen.video.ar.common.UserManager;
import com.zalvafen.video.ar.fragment.HomeFragmentV1;
import com.zalvafen.video.ar.fragment.UserCenterFragment;
import com.zalvafen.video.ar.module.home.HomeFragment;
import com.zalvafen.video.ar.service.TYARService;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Collections;

import arserver.ArServer;

/**
 * LoadingActivity from its launch intents: the welcome dialog, the splash, the tabs, the back key,
 * scheme links, the update check, and an offline start.
 */
@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ArServer server;
    private ActivityController<LoadingActivity> controller;
    private LoadingActivity activity;

    @Before
    public void setUp() throws Exception {
        // UserManager is a singleton that outlives a test, so each test starts logged out with no
        // kept scheme data.
        UserManager.getInstance().logout();
        UserManager.getInstance().saveSchemeData(null);
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        // Every test must have called start(), or controller is null here. exitApp(false) clears
        // the activity stack that the app keeps across tests.
        controller.pause().stop().destroy();
        ActivityStack.getInstance().exitApp(false);
        UserManager.getInstance().logout();
        server.stop();
    }

    @Test
    public void firstRunDeclineExits() {
        start(new Intent(Intent.ACTION_MAIN));
        Dialog welcome = ShadowDialog.getLatestDialog();
        assertTrue(welcome.isShowing());
        welcome.findViewById(R.id.cancel).performClick();
        assertFalse(welcome.isShowing());
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        // Declining keeps the first-run flag, so the dialog comes back on the next launch. No
        // service is started and no token is fetched.
        assertTrue(UserPrefs.getInstance().isFirstRun(app));
        assertNull(shadowOf(app).getNextStartedService());
        assertNull(UserManager.getInstance().getToken());
    }

    @Test
    public void firstRunAcceptStartsAndTheSplashGivesWayToTheMainScreen() {
        start(new Intent(Intent.ACTION_MAIN));
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        assertFalse(UserPrefs.getInstance().isFirstRun(app));
        assertEquals(TYARService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        AppTestSupport.waitFor("the user init", () -> activity.findViewById(R.id.home_container).isShown());
        assertNotNull(UserManager.getInstance().getToken());
        // The model tab is the one checked at start.
        assertEquals(R.id.tab_model, tabs().getCheckedRadioButtonId());
        assertTrue(activity.findViewById(R.id.loading_video).isShown());
        // The splash plays a file under the app's files folder.
        assertEquals(new File(app.getFilesDir(), "video/loading_video.mp4").getPath(),
                shadowOf((VideoView) activity.findViewById(R.id.loading_video)).getVideoPath());

        endSplash();
        assertEquals(View.GONE, activity.findViewById(R.id.loading_video).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.load_image).getVisibility());
        // the server offers an optional 1.1.0
        AppTestSupport.waitFor("the update dialog", () -> dialog("update") != null);
        assertTrue(content(dialog("update")).contains("新增模型分类"));
        // Ending the splash also sends the app's notification broadcast.
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> "com.zalvafen.video.ar.NotificationReceive".equals(i.getAction())));
    }

    @Test
    public void tabsCentreIconBackKeyAndIndex() {
        // With first run cleared, no welcome dialog appears and the start goes straight to the
        // user init.
        UserPrefs.getInstance().setFirstRun(app, false);
        start(new Intent(Intent.ACTION_MAIN));
        AppTestSupport.waitFor("the tabs", () -> activity.findViewById(R.id.home_container).isShown());
        assertTrue(shown() instanceof HomeFragmentV1);
        activity.findViewById(R.id.tab_recommend).performClick();
        assertTrue(shown() instanceof HomeFragment);
        assertEquals(R.drawable.icon_menu_model, icon());
        activity.findViewById(R.id.iv_tab_model).performClick();
        assertTrue(shown() instanceof HomeFragmentV1);
        assertEquals(R.drawable.icon_menu_model_selected, icon());
        activity.findViewById(R.id.tab_user).performClick();
        assertTrue(shown() instanceof UserCenterFragment);

        // back: first to the model tab, then the exit dialog
        assertTrue(back());
        assertTrue(shown() instanceof HomeFragmentV1);
        assertTrue(back());
        assertEquals("即将退出AR视频", ShadowToast.getTextOfLatestToast());
        Dialog exit = ShadowDialog.getLatestDialog();
        assertEquals("确定要退出吗？", ((TextView) exit.findViewById(R.id.dialog_exit_content)).getText().toString());
        exit.findViewById(R.id.dialog_exit_button_stay).performClick();
        assertFalse(exit.isShowing());
        assertFalse(activity.isFinishing());

        // onNewIntent's index: 0 recommend, 1 model, 2 user, others recommend, none keeps the tab
        int[][] cases = {{0, R.id.tab_recommend}, {2, R.id.tab_user}, {1, R.id.tab_model}, {7, R.id.tab_recommend}};
        for (int[] c : cases) {
            controller.newIntent(new Intent().putExtra("index", c[0]));
            assertEquals(c[1], tabs().getCheckedRadioButtonId());
        }
        // An intent without "index" leaves the tab as it was, which is recommend from the last
        // case above.
        controller.newIntent(new Intent().putExtra("other", 2));
        assertEquals(R.id.tab_recommend, tabs().getCheckedRadioButtonId());

        // From recommend, the first back goes to the model tab and the second opens the exit
        // dialog.
        back();
        back();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_exit_button_exit).performClick();
        // The idle lets the exit run before finishing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void schemeDataIsKeptForTheNotification() {
        UserPrefs.getInstance().setFirstRun(app, false);
        String d = "{\"clickType\":31,\"contentId\":\"M1001\",\"openType\":1}";
        // The JSON travels encoded in the d query parameter. resolveActivity checks that the
        // manifest routes this link to LoadingActivity.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("tyyar://open?d=" + Uri.encode(d))).addCategory(Intent.CATEGORY_BROWSABLE);
        assertEquals(LoadingActivity.class.getName(), app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        start(link);
        HomeBean.HomeDataBeanX.DataBean kept = UserManager.getInstance().getNotificationBean();
        assertEquals(31, kept.getClickType());
        assertEquals("M1001", kept.getContentId());
        assertEquals(1, kept.getOpenType());
        // The activity is destroyed before the next start, because tearDown destroys only the last
        // controller.
        controller.pause().stop().destroy();

        // The kept bean is cleared first, so the null below comes from a link without d.
        UserManager.getInstance().saveSchemeData(null);
        start(new Intent(Intent.ACTION_VIEW, Uri.parse("tyyar://open")));
        assertNull(UserManager.getInstance().getNotificationBean());
        controller.pause().stop().destroy();

        // When d is not JSON, nothing is kept and the activity stays open.
        start(new Intent(Intent.ACTION_VIEW, Uri.parse("tyyar://open?d=" + Uri.encode("not json"))));
        assertNull(UserManager.getInstance().getNotificationBean());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aTabChosenWhileStoppedShowsWhenTheScreenComesBack() {
        UserPrefs.getInstance().setFirstRun(app, false);
        synchronized (server) { // the server's answers wait for its lock: the user leaves before the user init answers
            start(new Intent(Intent.ACTION_MAIN));
            // The screen is paused and stopped while the lock is still held, so the user init
            // answers only after the user has left.
            controller.pause().stop();
        }
        // The tab is set while the screen is stopped. It has to show once the screen restarts and
        // resumes.
        AppTestSupport.waitFor("the user init", () -> tabs().getCheckedRadioButtonId() == R.id.tab_model);
        controller.restart().resume();
        assertTrue(shown() instanceof HomeFragmentV1);
    }

    @Test
    public void aSavedLoginComesBackThroughSilentLoginWithOneUpdateCheckAndARefusedOneStaysAGuest() {
        UserPrefs.getInstance().setFirstRun(app, false);
        // saved by an earlier login, for an account the server does not know
        app.getSharedPreferences("user_prefs", Context.MODE_PRIVATE).edit().putBoolean("logged_in", true).putString("uid", "99999").commit();
        start(new Intent(Intent.ACTION_MAIN));
        // The silent login is refused, so the app stays a guest.
        AppTestSupport.waitFor("the refused silent login", () -> server.requests().contains("user/silentLogin"));
        activity.findViewById(R.id.tab_user).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(UserManager.getInstance().isLoggedIn());
        assertEquals("立即登录", ((TextView) activity.findViewById(R.id.usercenter_login_text)).getText().toString());
        controller.pause().stop().destroy();

        // This counts the update checks made so far. The resume below must add none, and the end
        // of the splash must add exactly one.
        int checks = Collections.frequency(server.requests(), "app/update");
        UserPrefs.getInstance().setUid("10001"); // the server's pre-registered account
        start(new Intent(Intent.ACTION_MAIN));
        AppTestSupport.waitFor("the silent login", () -> UserManager.getInstance().isLoggedIn());
        activity.findViewById(R.id.tab_user).performClick();
        AppTestSupport.waitFor("the account's name", () ->
                "AR体验官".equals(((TextView) activity.findViewById(R.id.usercenter_login_text)).getText().toString()));
        assertEquals("no update check on resume", checks, Collections.frequency(server.requests(), "app/update"));
        endSplash();
        AppTestSupport.waitFor("the update dialog", () -> dialog("update") != null);
        assertEquals("one update check when the splash ends", checks + 1, Collections.frequency(server.requests(), "app/update"));
    }

    @Test
    public void offlineStartOpensTheModelTabAndTheNetworkErrorDialog() {
        UserPrefs.getInstance().setFirstRun(app, false);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the networks and the active network info makes the app see no connection at
        // start.
        shadowOf(connectivity).clearAllNetworks();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        start(new Intent(Intent.ACTION_MAIN));
        assertEquals("当前无可用网络！", ShadowToast.getTextOfLatestToast());
        assertEquals(R.id.tab_model, tabs().getCheckedRadioButtonId());
        endSplash();
        // Offline, no user init is sent, so there is no token.
        assertNull(UserManager.getInstance().getToken());
        assertEquals("网络不给力，请检查网络设置", content(dialog("netError")));
    }

    private void start(Intent intent) {
        controller = Robolectric.buildActivity(LoadingActivity.class, intent).setup();
        activity = controller.get();
    }

    /** Robolectric's VideoView plays nothing: the video ends as the player would end it, then the slide-out runs. */
    private void endSplash() {
        shadowOf((VideoView) activity.findViewById(R.id.loading_video)).getOnCompletionListener().onCompletion(null);
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private boolean back() {
        // This returns whether the activity handled the key. The idle then runs the fragment
        // switches or dialog the key led to.
        boolean handled = activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        return handled;
    }

    private RadioGroup tabs() {
        return activity.findViewById(R.id.tab);
    }

    private Fragment shown() {
        // The idle commits pending fragment transactions before their hidden state is read.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment shown = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Only BaseFragment tabs are counted. At most one may be shown, and the result is null
            // when none is.
            if (f instanceof BaseFragment && !f.isHidden()) {
                assertNull("one tab shown", shown);
                shown = f;
            }
        }
        return shown;
    }

    private int icon() {
        return shadowOf(((ImageView) activity.findViewById(R.id.iv_tab_model)).getDrawable()).getCreatedFromResId();
    }

    private DialogFragment dialog(String tag) {
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static String content(DialogFragment dialog) {
        return ((TextView) dialog.getDialog().findViewById(R.id.dialog_common_tv_content)).getText().toString();
    }
}
