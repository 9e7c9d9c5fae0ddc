/*
 * Drives UnityWebX5Activity under Robolectric against a local ArServer. Each test logs out, fakes
 * a Wi-Fi network and opens the page by intent. It then plays the web page's side by calling the
 * mAndroid bridge and reading the javascript: callback the activity loads back. The static helpers
 * openPage, page, callFromPage and answer run in that order. One test walks a login, user-info and
 * logout round trip, and the other checks the chrome client's full-screen video path.
 */
package com.zalvafen.video.ar.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zalvafen.video.ar.AppTestSupport;
import com.zalvafen.video.ar.R;
import com.zalvafen.video.ar.bean.UserInitBeans;
import com.zalvafen.video.ar.common.UserManager;
import com.zalvafen.video.ar.jsbridge.JsBridge;
import com.zalvafen.video.ar.utils.UserPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import arserver.ArServer;

@RunWith(RobolectricTestRunner.class)
public class UnityWebX5ActivityTest {
    /**
     * One server per test, started in setUp and stopped in tearDown.
     */
    private ArServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        // Logging out first keeps a login left by an earlier test out of this one.
        UserManager.getInstance().logout();
        onWifi();
    }

    /** A real device's active network has a type name (Robolectric's default one has none). */
    public static void onWifi() {
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // The type name is a private NetworkInfo field with no setter, so reflection writes it.
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(wifi);
    }

    @After
    public void tearDown() {
        server.stop();
        UserManager.getInstance().logout();
    }

    /** Starts the page as the app's callers do (an intent with the url extra). */
    public static UnityWebX5Activity openPage(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UnityWebX5Activity.class);
        intent.putExtra("url", url);
        UnityWebX5Activity activity = Robolectric.buildActivity(UnityWebX5Activity.class, intent).setup().get();
        // Lets posted main-thread work run for 20 ms of fake time, so the page load is done before
        // the caller looks at it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        return activity;
    }

    /** The system WebView inside the activity's X5WebView (no X5 core here). */
    public static WebView page(UnityWebX5Activity activity) {
        // The cast holds only while the first child of the webView1 container is the X5WebView.
        X5WebView x5 = (X5WebView) ((ViewGroup) activity.findViewById(R.id.webView1)).getChildAt(0);
        return (WebView) x5.getView();
    }

    /** The page's call: mAndroid.invokeJsApi(action, params), made on the page's JS thread. */
    public static void callFromPage(WebView page, String action, String params) throws InterruptedException {
        // The bridge is read back from the interfaces the activity registered on the WebView under
        // the name mAndroid.
        JsBridge bridge = (JsBridge) shadowOf(page).getJavascriptInterface("mAndroid");
        RuntimeException[] failure = {null};
        // A separate thread named JavaBridge stands where page calls arrive on a device, so code
        // that hands work to the main thread runs as it would there. A RuntimeException thrown
        // there is kept and rethrown on the test thread after join, so the test fails rather than
        // the thread dying unseen.
        Thread js = new Thread(() -> {
            try {
                bridge.invokeJsApi(action, params);
            } catch (RuntimeException e) {
                failure[0] = e;
            }
        }, "JavaBridge");
        js.start();
        js.join();
        if (failure[0] != null) {
            throw failure[0];
        }
    }

    /** Waits for the answer the page gets: javascript:callback('json'); returns the json. */
    public static JsonObject answer(WebView page, String callback) {
        String prefix = "javascript:" + callback + "('";
        // String.valueOf turns a null last URL into "null", so the poll never throws before the
        // page has loaded anything.
        AppTestSupport.waitFor("the answer to " + callback, () -> String.valueOf(shadowOf(page).getLastLoadedUrl()).startsWith(prefix));
        String js = shadowOf(page).getLastLoadedUrl();
        // Keeps the text between the prefix and the last two characters and parses it as JSON.
        return new Gson().fromJson(js.substring(prefix.length(), js.length() - 2), JsonObject.class);
    }

    /**
     * Calls the server directly, outside the app, to set up a session and to check the server's
     * view of it.
     */
    private JsonObject get(String path) throws Exception {
        try (InputStreamReader in = new InputStreamReader(new URL(server.getBaseUrl() + path).openStream(), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(in, JsonObject.class);
        }
    }

    @Test
    public void pageLoadsItsUrlAndTheBridgeAnswersUserInfoAndLogout() throws Exception {
        // A device token from user/init is logged in on the server with a phone and password.
        String token = get("user/init?deviceId=web-test").getAsJsonObject("info").get("token").getAsString();
        JsonObject login = get("user/login?phone=13800138000&password=abc123&token=" + token);
        // The app's UserManager is filled by hand with the same token and user, so the page sees a
        // logged-in user without the login screen.
        UserManager.getInstance().setToken(token);
        UserManager.getInstance().setUserInfo(new Gson().fromJson(login.get("info"), UserInitBeans.class));
        UserManager.getInstance().setLoggedIn(true);
        String url = server.getBaseUrl() + "files/web/activity.html";

        WebView page = page(openPage(url));

        // The activity loads the url extra unchanged.
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
        callFromPage(page, "get_user_info", "{\"successCb\":\"onUser\"}");
        JsonObject user = answer(page, "onUser");
        assertEquals(0, user.get("code").getAsInt());
        assertEquals("AR体验官", user.getAsJsonObject("userInfo").get("nickName").getAsString());
        assertEquals(token, user.getAsJsonObject("userInfo").get("token").getAsString());

        callFromPage(page, "exit_login", "{\"successCb\":\"onLogout\"}");
        JsonObject logout = answer(page, "onLogout");
        assertEquals(0, logout.get("code").getAsInt());
        // exit_login must clear the in-memory user and also the login flag kept in UserPrefs.
        assertFalse(UserManager.getInstance().isLoggedIn());
        assertNull(UserManager.getInstance().getUserInfo());
        assertFalse(UserPrefs.getInstance().isLoggedIn());
        // the server's session is back to the device user
        assertNull(get("user/info?token=" + token).get("phone"));

        callFromPage(page, "get_user_info", "{\"successCb\":\"onUserAgain\"}");
        // Once logged out, get_user_info answers with code -1 instead of user data.
        assertEquals(-1, answer(page, "onUserAgain").get("code").getAsInt());
    }

    @Test
    public void fullScreenVideoShowsAndHidesThroughTheChromeClient() {
        UnityWebX5Activity activity = openPage(server.getBaseUrl() + "files/web/activity.html");
        View x5 = ((ViewGroup) activity.findViewById(R.id.webView1)).getChildAt(0);
        View video = new View(activity);
        boolean[] heard = {false};
        android.webkit.WebChromeClient chrome = shadowOf(page(activity)).getWebChromeClient();

        // The callback records whether the chrome client tells the page its custom view has gone.
        chrome.onShowCustomView(video, () -> heard[0] = true);
        // Showing puts the video into the interactivity_activity_ll layout and hides the X5 view.
        assertEquals(activity.findViewById(R.id.interactivity_activity_ll), video.getParent());
        assertEquals(View.GONE, x5.getVisibility());

        chrome.onHideCustomView();
        // Hiding must call the saved callback, detach the video and show the X5 view again.
        assertTrue(heard[0]);
        assertNull(video.getParent());
        assertEquals(View.VISIBLE, x5.getVisibility());
        // the title bar and the orientation the page had come back too
        assertEquals(View.VISIBLE, ((View) activity.findViewById(R.id.ty_title_tv).getParent()).getVisibility());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());
    }
}
