/*
 * Tests the app update flow from the launcher screen against the stub server, whose app.json gives
 * the offered version and whether it is forced. updateDialog builds LoadingActivity and waits for
 * the fragment tagged "update". The offer's second button starts the APK download, which only
 * moves forward because runStartedServices creates each service the app has started while the
 * tests advance the main looper. The tests cover the progress bar and install intent, a retry
 * after a fetch dropped halfway, leaving EventBus when the offer is closed with back, the forced
 * dialog, and the version rules. serverData copies the stub data to a temporary folder for tests
 * that change a file.
 */
package com.zalvafen.video.ar.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.zalvafen.video.ar.AppTestSupport;
import com.zalvafen.video.ar.LoadingActivity;
import com.zalvafen.video.ar.R;
import com.zalvafen.video.ar.bean.UpdateBean;
import com.zalvafen.video.ar.common.StoragePaths;
import com.zalvafen.video.ar.common.UserManager;
import com.zalvafen.video.ar.utils.ApkUtils;
import com.zalvafen.video.ar.utils.UserPrefs;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Random;
import java.util.stream.Stream;

import arserver.ArServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    private ArServer server;
    /**
     * tearDown only pauses, stops and destroys the screen, and stops the server, when this
     * controller is set.
     */
    private ActivityController<LoadingActivity> screen;

    @Before
    public void setUp() {
        UserPrefs.getInstance().setFirstRun(RuntimeEnvironment.getApplication(), false);
        UserManager.getInstance().setLoggedIn(true); // a signed-in user's start checks for updates on resume
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        if (screen != null) {
            screen.pause().stop().destroy();
            server.stop();
        }
        UserManager.getInstance().setLoggedIn(false);
        // getImpl returns the library's shared object, so its service connection is unbound after
        // every test.
        FileDownloader.getImpl().unBindService();
    }

    /** Starts the app's launcher screen and returns the update dialog it shows. */
    private DialogFragment updateDialog() {
        screen = Robolectric.buildActivity(LoadingActivity.class).setup();
        // Waits for both the fragment and its dialog, since getDialog is null until the fragment
        // has created the dialog.
        AppTestSupport.waitFor("the update dialog", () -> dialog() != null && dialog().getDialog() != null);
        return dialog();
    }

    private DialogFragment dialog() {
        return (DialogFragment) screen.get().getSupportFragmentManager().findFragmentByTag("update");
    }

    /** Does what the system does with a service the app started: creates it and hands it the intent. */
    private static void runStartedServices() {
        Intent intent;
        // Drains every started service, not only FileDownloader's, creating each by the class name
        // in its component; a name that is not a loadable class fails the test.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            try {
                Robolectric.buildService(Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class), intent)
                        .create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** A copy of the server's data, for a test that changes a file of it. */
    private static Path serverData() throws IOException {
        Path data = Files.createTempDirectory("data");
        try (Stream<Path> files = Files.walk(Path.of("stubs/server/data"))) {
            // skip(1) drops the root, which Files.walk returns first. The walk visits a directory
            // before its contents, so copying a directory creates it empty before its files
            // arrive.
            for (Path p : (Iterable<Path>) files.skip(1)::iterator) {
                Files.copy(p, data.resolve(Path.of("stubs/server/data").relativize(p).toString()));
            }
        }
        return data;
    }

    @Test
    public void olderAppSeesTheOfferAndTheDownloadedApkGoesToTheInstaller() throws Exception {
        Path data = serverData();
        byte[] bytes = new byte[64 * 1024]; // long enough for FileDownloader to report progress before the end
        // A fixed seed gives the same APK bytes on every run.
        new Random(16).nextBytes(bytes);
        Files.write(data.resolve("files/apk/ar-1.1.0.apk"), bytes);
        server = AppTestSupport.startServer(data.toFile());
        CommonDialog offer = (CommonDialog) updateDialog();
        // The optional offer must be a CommonDialog that is not an UpdateDialog; the forced test
        // expects an UpdateDialog.
        assertFalse(offer instanceof UpdateDialog);
        View root = offer.getDialog().getWindow().getDecorView();
        assertEquals("1. 新增模型分类\n2. 修复已知问题", ((TextView) root.findViewById(R.id.dialog_common_tv_content)).getText().toString());

        ProgressBar bar = root.findViewById(R.id.pb_line_of_credit);
        root.findViewById(R.id.dialog_common_bt_second).performClick();

        AppTestSupport.waitFor("the install intent", () -> {
            runStartedServices();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // FileDownloader's callbacks come delayed
            return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
        });
        assertTrue("the bar shows the download's progress", bar.getProgress() > 0);
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The APK must be handed to the installer as a content URI from the app's FileProvider,
        // not as a file path.
        assertEquals("content://com.zalvafen.video.ar.fileprovider/external/TYSXAR/apk/ar-1.1.0.apk", install.getData().toString());
        File[] apks = new File(StoragePaths.ROOT_DIR + "apk").listFiles();
        // The apk folder must hold exactly one file, byte for byte equal to the served APK.
        assertEquals(1, apks.length);
        assertEquals("ar-1.1.0.apk", apks[0].getName());
        assertArrayEquals(bytes, Files.readAllBytes(apks[0].toPath()));
        assertTrue(dialog() == null || !dialog().isAdded());
    }

    @Test
    public void aDownloadThatFailsHalfwayCanBeStartedAgain() throws Exception {
        server = AppTestSupport.startServer();
        CommonDialog offer = (CommonDialog) updateDialog();
        View root = offer.getDialog().getWindow().getDecorView();
        ProgressBar bar = root.findViewById(R.id.pb_line_of_credit);
        // The URL is built before the stub server stops, so the plain socket below can take over
        // its port on loopback with a backlog of 50.
        String url = server.getBaseUrl() + "files/apk/ar-1.1.0.apk";
        server.stop();
        try (ServerSocket halfway = new ServerSocket(URI.create(url).getPort(), 50, InetAddress.getLoopbackAddress())) {
            new Thread(() -> { // answers the length check; the first fetch gets half of the 64 KB APK, in two parts, and is dropped
                for (int fetch = 0; !halfway.isClosed(); ) {
                    try (Socket socket = halfway.accept()) {
                        BufferedReader request = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                        boolean lengthCheck = false;
                        // Headers are read up to the blank line. A "Range: bytes=0-0" header marks
                        // the length check.
                        for (String line = request.readLine(); !line.isEmpty(); line = request.readLine()) {
                            lengthCheck |= line.equals("Range: bytes=0-0");
                        }
                        OutputStream out = socket.getOutputStream();
                        if (lengthCheck) {
                            // The length check is answered with 206 and a total of 65536. continue
                            // goes back to accept without counting a fetch.
                            out.write("HTTP/1.1 206 Partial Content\r\nContent-Range: bytes 0-0/65536\r\nContent-Length: 1\r\n\r\n0".getBytes());
                            continue;
                        }
                        out.write("HTTP/1.1 200 OK\r\nContent-Length: 65536\r\n\r\n".getBytes());
                        // Fetch 0 writes 2 chunks of 16 KB with 200 ms pauses, so 32 KB of the
                        // promised 65536 bytes, and then the socket closes. Later fetches write
                        // all 4 chunks, 64 KB, without pausing.
                        for (int i = 0; i < (fetch == 0 ? 2 : 4); i++) {
                            out.write(new byte[16 * 1024]);
                            out.flush();
                            Thread.sleep(fetch == 0 ? 200 : 0);
                        }
                        fetch++;
                    } catch (Exception e) {
                        return;
                    }
                }
            }).start();
            root.findViewById(R.id.dialog_common_bt_second).performClick();
            // The id is derived the same way as for a path given as a directory, so the status
            // query finds the app's task.
            int id = FileDownloadUtils.generateId(url, StoragePaths.ROOT_DIR + "apk", true);
            AppTestSupport.waitFor("the failed download", () -> {
                runStartedServices();
                return FileDownloader.getImpl().getStatus(id, StoragePaths.ROOT_DIR + "apk") == FileDownloadStatus.error;
            });
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the progress and the error reach the app
            // The first 32 KB must have moved the bar before the failure.
            assertTrue(bar.getProgress() > 0);
            root.findViewById(R.id.dialog_common_bt_second).performClick(); // the user tries again
            AppTestSupport.waitFor("the install intent", () -> {
                runStartedServices();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
            });
        }
    }

    @Test
    public void anOfferClosedWithBackHearsNoMoreProgress() throws Exception {
        server = AppTestSupport.startServer();
        CommonDialog offer = (CommonDialog) updateDialog();
        // Back on the dialog must detach the fragment and unregister it from EventBus, so no later
        // progress event reaches it.
        offer.getDialog().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(offer.isAdded());
        assertFalse(EventBus.getDefault().isRegistered(offer));
    }

    @Test
    public void forcedUpdateOffersOnlyTheDownloadAndCannotBeCancelled() throws Exception {
        Path data = serverData();
        Path app = data.resolve("app.json");
        // Changing isupdate from 2 to 1 in the copied app.json turns the offer into a forced
        // update.
        Files.writeString(app, Files.readString(app).replace("\"isupdate\": 2", "\"isupdate\": 1"));
        server = AppTestSupport.startServer(data.toFile());

        DialogFragment forced = updateDialog();
        assertTrue(forced instanceof UpdateDialog);
        assertFalse(forced.isCancelable());
        View root = forced.getDialog().getWindow().getDecorView();
        assertEquals("立即更新", ((Button) root.findViewById(R.id.dialog_common_bt_frist)).getText().toString());
        // Only the first button exists, and the second, which offers the choice, is absent.
        assertEquals(null, root.findViewById(R.id.dialog_common_bt_second));
    }

    @Test
    public void versionsCompareByNumberUpToTheLevelAndOnlyCode1IsForced() {
        // The third argument is how many dot-separated parts are compared.
        assertTrue(ApkUtils.needsUpdate("1.0.0", "1.1.0", 3));
        // Parts compare as numbers, so 9 < 10 and 1.10.0 is newer.
        assertTrue(ApkUtils.needsUpdate("1.9.0", "1.10.0", 3));
        assertFalse(ApkUtils.needsUpdate("1.1.0", "1.0.9", 3));
        assertFalse(ApkUtils.needsUpdate("1.0.0", "1.0.0", 3));
        assertFalse(ApkUtils.needsUpdate("1.0.0", "1.0.0.1", 3));
        assertTrue(ApkUtils.needsUpdate("1.0.0", "1.0.0.1", 4));
        // An empty installed version counts as older than any offered version.
        assertTrue(ApkUtils.needsUpdate("", "0.0.1", 3));

        UpdateBean bean = new UpdateBean();
        bean.setAppname(RuntimeEnvironment.getApplication().getPackageName()); // installed: 1.0.0
        bean.setVersion("1.1.0");
        bean.setIsupdate(UpdateBean.UPDATE_REQUIRED);
        // REQUIRED with a higher version is forced and is not an optional offer; OPTIONAL is the
        // reverse, and only MANUAL counts as a manual update.
        assertTrue(bean.requiredUpdate(false));
        assertFalse(bean.optionalUpdate(3));
        bean.setIsupdate(UpdateBean.UPDATE_OPTIONAL);
        assertFalse(bean.requiredUpdate(false));
        assertTrue(bean.optionalUpdate(3));
        assertFalse(bean.manualUpdate());
        bean.setIsupdate(UpdateBean.UPDATE_MANUAL);
        assertTrue(bean.manualUpdate());
        assertFalse(bean.optionalUpdate(3));
        bean.setIsupdate(UpdateBean.UPDATE_NONE);
        assertFalse(bean.needUpdate(3));
        bean.setIsupdate(UpdateBean.UPDATE_REQUIRED);
        bean.setVersion("1.0.0");
        // Even with REQUIRED, an offered version equal to the installed 1.0.0 is not forced.
        assertFalse(bean.requiredUpdate(false));
    }
}
