/*
 * Checks the NotificationReceive broadcast, which opens a screen chosen by the scheme bean stored
 * in UserManager. notifyWith stores a bean parsed from JSON, or null, and sends the broadcast to
 * the app's own package. It then runs the main looper so the receiver handles the broadcast and
 * returns the activity intent it started, or null. tearDown clears the stored bean and the login
 * so each test starts logged out with no bean.
 */
package com.zalvafen.video.ar.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import com.google.gson.Gson;
import com.zalvafen.video.ar.activity.IjkVideoPlayerActivity;
import com.zalvafen.video.ar.activity.LoginAndRegisterActivity;
import com.zalvafen.video.ar.activity.VerticalVideoPalyerActivity;
import com.zalvafen.video.ar.bean.HomeBean;
import com.zalvafen.video.ar.common.UserManager;
import com.zalvafen.video.ar.module.model_detail.ModelDetailActivity;
import com.zalvafen.video.ar.web.UnityWebX5Activity;
import com.zalvafen.video.ar.web.UnityWebX5ActivityTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationReceiveTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        UserManager.getInstance().saveSchemeData(null);
        UserManager.getInstance().logout();
    }

    /** Stores the bean as LoadingActivity does from a tyyar:// link, then sends the broadcast as it does. */
    private Intent notifyWith(String beanJson) {
        UserManager.getInstance().saveSchemeData(beanJson == null ? null
                : new Gson().fromJson(beanJson, HomeBean.HomeDataBeanX.DataBean.class));
        // setPackage limits the broadcast to this app's package.
        app.sendBroadcast(new Intent("com.zalvafen.video.ar.NotificationReceive").setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity takes the intent off the queue, so each call sees only what that
        // broadcast started.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void theNotificationOpensTheWebPageTheStoredBeanNames() {
        // clickType 2 carries a page URL in clickParam.
        Intent opened = notifyWith("{\"clickType\":2,\"clickParam\":\"http://127.0.0.1/files/web/activity.html\"}");

        assertEquals(UnityWebX5Activity.class.getName(), opened.getComponent().getClassName());
        UnityWebX5Activity page = Robolectric.buildActivity(UnityWebX5Activity.class, opened).setup().get();
        // The 20 ms idle lets the web activity load its URL before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        assertEquals("http://127.0.0.1/files/web/activity.html", shadowOf(UnityWebX5ActivityTest.page(page)).getLastLoadedUrl());
    }

    @Test
    public void eachClickTypeOpensItsScreen() {
        // clickType 31 opens model detail and passes contentId as MODEL_NO.
        Intent model = notifyWith("{\"clickType\":31,\"contentId\":\"M2001\"}");
        assertEquals(ModelDetailActivity.class.getName(), model.getComponent().getClassName());
        assertEquals("M2001", model.getStringExtra("MODEL_NO"));
        // clickType 0 while logged out leads to the login screen instead of a player.
        assertEquals(LoginAndRegisterActivity.class.getName(), notifyWith("{\"clickType\":0,\"contentId\":\"V1001\"}").getComponent().getClassName());

        UserManager.getInstance().setLoggedIn(true);
        // Logged in, clickType 0 with openType 1 gives the vertical player and passes the cover
        // along.
        Intent vertical = notifyWith("{\"clickType\":0,\"openType\":1,\"contentId\":\"V1001\",\"cover\":\"c.png\"}");
        assertEquals(VerticalVideoPalyerActivity.class.getName(), vertical.getComponent().getClassName());
        assertEquals("c.png", vertical.getStringExtra("cover"));
        // openType 0 chooses the landscape player, with contentId as MODEL_NO.
        Intent landscape = notifyWith("{\"clickType\":0,\"openType\":0,\"contentId\":\"V1002\"}");
        assertEquals(IjkVideoPlayerActivity.class.getName(), landscape.getComponent().getClassName());
        assertEquals("V1002", landscape.getStringExtra("MODEL_NO"));

        // An unhandled clickType and a missing bean both start nothing.
        assertNull(notifyWith("{\"clickType\":5}"));
        assertNull(notifyWith(null));
    }
}
