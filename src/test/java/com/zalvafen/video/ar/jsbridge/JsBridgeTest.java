/*
 * Drives the JavaScript bridge of UnityWebX5Activity from Java, using helpers from
 * UnityWebX5ActivityTest. callFromPage hands an action name and JSON arguments to a loaded page,
 * and answer reads back the JSON passed to the named callback. setUp opens the server's activity
 * page on Wi-Fi, as a guest, with pendingLoad cleared. tearDown clears pendingLoad again, because
 * it is static and a value set in one test would carry into the next. The tests cover case-blind
 * action matching, the refusal of device and user info to other hosts, and the screen each page
 * action starts.
 */
package com.zalvafen.video.ar.jsbridge;

import static com.zalvafen.video.ar.web.UnityWebX5ActivityTest.answer;
import static com.zalvafen.video.ar.web.UnityWebX5ActivityTest.callFromPage;
import static com.zalvafen.video.ar.web.UnityWebX5ActivityTest.onWifi;
import static com.zalvafen.video.ar.web.UnityWebX5ActivityTest.openPage;
import static com.zalvafen.video.ar.web.UnityWebX5ActivityTest.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.zalvafen.video.ar.AppTestSupport;
import com.zalvafen.video.ar.R;
import com.zalvafen.video.ar.activity.LoginAndRegisterActivity;
import com.zalvafen.video.ar.common.ConfigManager;
import com.zalvafen.video.ar.common.UserManager;
import com.zalvafen.video.ar.module.model_detail.ModelDetailActivity;
import com.zalvafen.video.ar.web.UnityWebX5Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private UnityWebX5Activity activity;
    private WebView page;

    @Before
    public void setUp() {
        onWifi();
        UserManager.getInstance().logout();
        UnityWebX5Activity.pendingLoad = false;
        activity = openPage(ConfigManager.getInstance().getBaseUrl() + "files/web/activity.html");
        page = page(activity);
    }

    @After
    public void tearDown() {
        UnityWebX5Activity.pendingLoad = false;
    }

    private Intent nextStarted() {
        // Screens started from the bridge can appear later. The test peeks without consuming until
        // one is queued, then takes it from the application's queue.
        AppTestSupport.waitFor("a started screen", () -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void actionsAreMatchedIgnoringCaseAndAnswerTheNamedCallback() throws Exception {
        // An unknown action must not navigate, so the page's last loaded URL stays what it was
        // before the call.
        String loaded = shadowOf(page).getLastLoadedUrl();
        callFromPage(page, "no_such_action", "{\"successCb\":\"onNothing\"}");
        AppTestSupport.waitFor("idle", () -> true);
        assertEquals(loaded, shadowOf(page).getLastLoadedUrl());

        // The upper-case name reaches the same handler as get_device_info below, which shows that
        // action names are matched ignoring case.
        callFromPage(page, "GET_DEVICE_INFO", "{\"successCb\":\"onDevice\"}");
        assertEquals("ok", answer(page, "onDevice").get("msg").getAsString());

        // enable_function: -1 turns the item off in the page's more menu, also while it shows
        activity.findViewById(R.id.more_iv).performClick();
        View menu = shadowOf(app).getLatestPopupWindow().getContentView();
        callFromPage(page, "enable_function", "{\"shareable\":-1,\"browserable\":0}");
        // Right after the call the item is still visible, because the change is posted to the UI
        // thread, not applied on the bridge thread.
        assertEquals("not touched from the JS thread", View.VISIBLE, menu.findViewById(R.id.share).getVisibility());
        AppTestSupport.waitFor("the share item to go", () -> menu.findViewById(R.id.share).getVisibility() == View.GONE);
        // browserable 0 leaves the open-in-browser item visible.
        assertEquals(View.VISIBLE, menu.findViewById(R.id.openInBrowser).getVisibility());
    }

    /**
     * A page loaded from a host other than the configured base URL gets code -1, with no info or
     * userInfo field in either answer.
     */
    @Test
    public void aPageFromAnotherHostGetsNoDeviceOrUserInfo() throws Exception {
        WebView other = page(openPage("http://127.0.0.1:1/files/web/activity.html"));
        callFromPage(other, "get_device_info", "{\"successCb\":\"onDevice\"}");
        JsonObject device = answer(other, "onDevice");
        assertEquals(-1, device.get("code").getAsInt());
        assertFalse(device.has("info"));

        // A fresh page is opened for the second call, so each answer is read from its own page.
        other = page(openPage("http://127.0.0.1:1/files/web/activity.html"));
        callFromPage(other, "get_user_info", "{\"successCb\":\"onUser\"}");
        JsonObject user = answer(other, "onUser");
        assertEquals(-1, user.get("code").getAsInt());
        assertFalse(user.has("userInfo"));
    }

    /**
     * open_page chooses its target by clickType: 31 opens a model detail with contentId as
     * MODEL_NO, 2 opens clickParam in the web screen, and 0 is a video that sends a guest to
     * login. open_login also sets pendingLoad. open_in_browser sends ACTION_VIEW with the url as
     * data.
     */
    @Test
    public void pageActionsOpenTheScreensTheyName() throws Exception {
        callFromPage(page, "open_page", "{\"clickType\":31,\"contentId\":\"M1001\"}");
        Intent model = nextStarted();
        assertEquals(ModelDetailActivity.class.getName(), model.getComponent().getClassName());
        assertEquals("M1001", model.getStringExtra("MODEL_NO"));

        callFromPage(page, "open_page", "{\"clickType\":2,\"clickParam\":\"http://127.0.0.1:1/x.html\"}");
        Intent web = nextStarted();
        assertEquals(UnityWebX5Activity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://127.0.0.1:1/x.html", web.getStringExtra("url"));

        // a video needs a user: a guest is sent to login
        callFromPage(page, "open_page", "{\"clickType\":0,\"contentId\":\"V1001\"}");
        assertEquals(LoginAndRegisterActivity.class.getName(), nextStarted().getComponent().getClassName());

        callFromPage(page, "open_login", "{}");
        assertEquals(LoginAndRegisterActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(UnityWebX5Activity.pendingLoad);

        callFromPage(page, "open_in_browser", "{\"url\":\"http://127.0.0.1:1/y.html\"}");
        Intent browser = nextStarted();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://127.0.0.1:1/y.html", browser.getDataString());
    }
}
