package com.zalvafen.video.ar;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;

import com.zalvafen.video.ar.common.ConfigManager;
import com.zalvafen.video.ar.utils.CommonUtils;
import com.zalvafen.video.ar.utils.ToastUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import arserver.ArServer;

/**
 * Test support: the backend stand-in on loopback with the app pointed at it, and waiting for what
 * the app does on OkHttp's threads and then on the main looper.
 */
public final class AppTestSupport {
    private AppTestSupport() {
    }

    public static ArServer startServer() throws IOException {
        // This relative path resolves against the working directory the tests run from.
        return startServer(new File("stubs/server/data"));
    }

    public static ArServer startServer(File data) throws IOException {
        ArServer server = new ArServer(data).start(0);
        // commit() writes synchronously, so the base URL is stored before the activity or API
        // client reads it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(ConfigManager.KEY_BASE_URL, server.getBaseUrl()).commit();
        return server;
    }

    /** Runs the main looper until the condition holds, or fails after about ten seconds. */
    public static void waitFor(String what, BooleanSupplier condition) {
        // 500 rounds with a 20 ms sleep each come to about 10 s. The looper's fake time does not
        // count toward this.
        for (int i = 0; i < 500; i++) {
            // The looper is idled before each check so that results posted from OkHttp threads
            // have run.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a test failure rather than being swallowed.
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** The app's double-tap guards keep the last tap's time in statics, which outlive a test: a tap now passes. */
    public static void clearClickGuards() {
        // The fields are longs, so the 0L matters. A last-tap time of zero puts the next tap far
        // past any guard interval.
        ReflectionHelpers.setStaticField(CommonUtils.class, "lastCallTime", 0L);
        ReflectionHelpers.setStaticField(ToastUtils.class, "lastClickTime", 0L);
    }
}
