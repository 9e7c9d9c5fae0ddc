/*
 * Robolectric tests drive the model detail screen against a stub server that each test starts for
 * itself. Each test builds the screen for model M1001, waits for the control to show its first
 * label, clicks it and answers the storage request through grant. Downloads only move forward
 * because the helpers hand FileDownloader's started service intent to Robolectric and advance the
 * main looper in small steps. One test stops the server first and expects failure toasts for both
 * the download and a picture save. The other expects the files on disk, then a camera and audio
 * request, then the AR screen with a JSON description of the model folder.
 */
package com.zalvafen.video.ar.module.model_detail;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.liulishuo.filedownloader.services.FileDownloadService.SharedMainProcessService;
import com.zalvafen.video.ar.AppTestSupport;
import com.zalvafen.video.ar.R;
import com.zalvafen.video.ar.activity.UnityShow;
import com.zalvafen.video.ar.common.StoragePaths;
import com.zalvafen.video.ar.common.UserManager;
import com.zalvafen.video.ar.reporter.ActionReporter;
import com.zalvafen.video.ar.utils.FileUtils;
import com.zalvafen.video.ar.utils.ModelCacheUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import arserver.ArServer;

@RunWith(RobolectricTestRunner.class)
public class ModelDetailActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ArServer server;
    private ModelDetailActivity activity;
    /**
     * Holds the download service built during a test so tearDown can destroy it; it stays null
     * when a test never reaches a download.
     */
    private ServiceController<SharedMainProcessService> downloadService;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own server, and tearDown stops it.
        server = AppTestSupport.startServer();
        FileUtils.deleteDirectory(StoragePaths.MODEL_ROOT_DIR); // a static path: it outlives a test
        AppTestSupport.clearClickGuards();
        // Moves the main looper's clock two seconds ahead, so that work already posted within that
        // time runs before a screen is built.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The logged-in flag outlives a single test, so tearDown sets it back to false.
        UserManager.getInstance().setLoggedIn(true);
    }

    @After
    public void tearDown() {
        // Null when the test never started FileDownloader's service.
        if (downloadService != null) {
            downloadService.destroy();
        }
        server.stop();
        UserManager.getInstance().setLoggedIn(false);
        // The reporter's action list and EventBus's sticky events are held by shared instances, so
        // they are cleared here to keep one test's leftovers out of the next.
        ActionReporter.getInstance().getActions().clear();
        EventBus.getDefault().removeAllStickyEvents();
    }

    /** Grants what the screen asked for, as the user does in the system's dialog. */
    private void grant(int requestCode, String... expected) {
        // Checks that the last request has the expected code and the same permissions in the same
        // order, so a wrong or reordered request fails here before anything is granted.
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(requestCode, request.requestCode);
        assertArrayEquals(expected, request.requestedPermissions);
        // Grants on the shadow application first, so any later permission check by the screen
        // passes. It then delivers a results array of the same length, all granted. For example,
        // two permissions give {GRANTED, GRANTED}.
        shadowOf(app).grantPermissions(expected);
        int[] results = new int[expected.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(requestCode, expected, results);
    }

    /** The next screen started, past the system's permission dialogs. */
    private Intent nextScreen() {
        Intent intent;
        // Intents with no component are skipped until one names an activity class; when none is
        // left, the result is null.
        do {
            intent = shadowOf(activity).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        return intent;
    }

    /** Runs FileDownloader's service, as the system would, until the condition holds. */
    private void runDownloads(String what, java.util.function.BooleanSupplier condition) {
        // On each poll, only an intent for FileDownloader's shared service is built, created and
        // given a start command, and its controller is kept for tearDown. The clock then moves 20
        // ms before the condition decides.
        AppTestSupport.waitFor(what, () -> {
            Intent service = shadowOf(app).getNextStartedService();
            if (service != null && service.getComponent().getClassName().equals(SharedMainProcessService.class.getName())) {
                downloadService = Robolectric.buildService(SharedMainProcessService.class, service).create().startCommand(0, 1);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // its callbacks come with a delay
            return condition.getAsBoolean();
        });
    }

    @Test
    public void withTheServerGoneTheDownloadAndThePictureSaveEndWithAMessage() {
        // setup() runs the screen from create through resume, so it starts loading the model's
        // detail from the server.
        activity = Robolectric.buildActivity(ModelDetailActivity.class, new Intent(app, ModelDetailActivity.class).putExtra("MODEL_NO", "M1001")).setup().get();
        TextView control = activity.findViewById(R.id.model_control_text);
        // Waiting for the first label shows the detail has arrived. If the server stopped earlier,
        // the detail load would fail instead of the download.
        AppTestSupport.waitFor("the detail", () -> "下载".contentEquals(control.getText()));
        server.stop();

        activity.findViewById(R.id.model_detail_control_layout).performClick();
        // 101 is the request code the screen uses for the storage permission; grant asserts it.
        grant(101, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        runDownloads("the failed download", () -> "下载失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure, the progress dialog must be closed and no model may be cached.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(ModelCacheUtils.hasModel("M1001"));

        // Cleared again before the picture clicks, as setUp does before the first click.
        AppTestSupport.clearClickGuards();
        RecyclerView pictures = activity.findViewById(R.id.model_detail_recycleview);
        // RecyclerView creates no child rows until it is measured and laid out, so it gets a fixed
        // 1080×1920 size. Without this, getChildAt(1) would be null.
        pictures.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        pictures.layout(0, 0, 1080, 1920);
        pictures.getChildAt(1).findViewById(R.id.model_detail_more_item_img_layout).performClick(); // 0 is the header
        // A long press on the enlarged picture in the dialog starts the save. With the server
        // stopped, the save must end in the failure toast.
        ShadowDialog.getLatestDialog().findViewById(R.id.model_detail_big_img).performLongClick();
        AppTestSupport.waitFor("the failed save", () -> "保存失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void detailDownloadsTheModelAndOpensItInTheArScreen() {
        activity = Robolectric.buildActivity(ModelDetailActivity.class, new Intent(app, ModelDetailActivity.class).putExtra("MODEL_NO", "M1001")).setup().get();
        TextView control = activity.findViewById(R.id.model_control_text);
        AppTestSupport.waitFor("the detail", () -> "下载".contentEquals(control.getText()));
        activity.findViewById(R.id.model_detail_control_layout).performClick();
        grant(101, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // Same loop as runDownloads, but it ends when the screen makes its camera request with
        // code 104 instead of when a toast appears.
        AppTestSupport.waitFor("the download, then the camera request", () -> {
            Intent service = shadowOf(app).getNextStartedService(); // FileDownloader's service, run as the system would
            if (service != null && service.getComponent().getClassName().equals(SharedMainProcessService.class.getName())) {
                downloadService = Robolectric.buildService(SharedMainProcessService.class, service).create().startCommand(0, 1);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // its callbacks come with a delay
            return shadowOf(activity).getLastRequestedPermission().requestCode == 104;
        });
        // By the time of the camera request, the model must be cached and the control must show
        // its open label.
        assertTrue(ModelCacheUtils.hasModel("M1001"));
        assertEquals("立即体验", control.getText().toString());
        // No activity may start before camera and audio are granted.
        assertNull(nextScreen());
        grant(104, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);

        Intent ar = nextScreen();
        assertEquals(UnityShow.class.getName(), ar.getComponent().getClassName());
        // The AR intent carries the model as a JSON string: the folder M1001 under MODEL_ROOT_DIR,
        // module type "1", and a files array of exactly two entries.
        JsonObject json = JsonParser.parseString(ar.getStringExtra("jsonObject")).getAsJsonObject();
        File dir = new File(StoragePaths.MODEL_ROOT_DIR, "M1001");
        assertEquals(dir.getPath(), json.get("folderPath").getAsString());
        assertEquals("1", json.get("moduleType").getAsString());
        JsonArray files = json.getAsJsonArray("files");
        assertEquals(2, files.size());
        // The second entry's path must point to a file as long as the stub server's copy, so a
        // truncated download fails the test.
        File file = new File(files.get(1).getAsJsonObject().get("path").getAsString());
        assertEquals(new File("stubs/server/data/files/model/M1001", file.getName()).length(), file.length());
    }
}
