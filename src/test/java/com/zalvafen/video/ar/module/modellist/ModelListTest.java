/*
 * Robolectric tests start the app from its loading screen against a stub server and check the
 * model tab. They cover its category tabs and lists, opening a detail, downloading from the list,
 * and replacing an outdated model. page waits until the view pager holds two category pages that
 * both list rows, laying them out on every poll. layout and texts read the labels off those rows.
 * Downloads move forward only because waitForDownload builds the FileDownloader service the app
 * starts and advances the main looper. setUp deletes the model folder, so each test starts with no
 * model on disk.
 */
package com.zalvafen.video.ar.module.modellist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.liulishuo.filedownloader.services.FileDownloadService.SharedMainProcessService;
import com.zalvafen.video.ar.AppTestSupport;
import com.zalvafen.video.ar.LoadingActivity;
import com.zalvafen.video.ar.R;
import com.zalvafen.video.ar.activity.LoginAndRegisterActivity;
import com.zalvafen.video.ar.common.StoragePaths;
import com.zalvafen.video.ar.module.model_detail.ModelDetailActivity;
import com.zalvafen.video.ar.utils.FileUtils;
import com.zalvafen.video.ar.utils.ModelCacheUtils;
import com.zalvafen.video.ar.utils.UserPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import arserver.ArServer;

@RunWith(RobolectricTestRunner.class)
public class ModelListTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ArServer server;
    private LoadingActivity activity;
    /**
     * Kept so tearDown can destroy the service a download created; it is null when no download
     * ran.
     */
    private ServiceController<SharedMainProcessService> downloadService;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        UserPrefs.getInstance().setFirstRun(app, false);
        // Granted in advance, so the list's download starts on a click without a permission
        // request to answer.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FileUtils.deleteDirectory(StoragePaths.MODEL_ROOT_DIR); // a static path: it outlives a test
    }

    @After
    public void tearDown() {
        if (downloadService != null) {
            downloadService.destroy();
        }
        server.stop();
    }

    /** Starts the app (it opens on the model tab) and lays out both category pages once they list models. */
    private ViewGroup page(int index) {
        activity = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        // A one-element array lets the lambda store the pager, since a lambda may only capture
        // effectively final locals.
        ViewGroup[] pager = new ViewGroup[1];
        AppTestSupport.waitFor("both category lists", () -> {
            pager[0] = activity.findViewById(R.id.model_viewpager);
            // Fewer than two children means the category pages are not built yet, so the wait
            // continues.
            if (pager[0] == null || pager[0].getChildCount() < 2) {
                return false;
            }
            // Laid out on every poll because lists add rows only when measured and laid out. The
            // wait ends once both pages have at least one row.
            layout(pager[0]);
            return ((ViewGroup) pager[0].getChildAt(0)).getChildCount() > 0 && ((ViewGroup) pager[0].getChildAt(1)).getChildCount() > 0;
        });
        return (ViewGroup) pager[0].getChildAt(index);
    }

    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    private static List<String> texts(ViewGroup parent, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < parent.getChildCount(); i++) {
            // An id of 0 treats each child itself as the TextView, as for the tab strip. Otherwise
            // each child's view with that id is read, and children without one are skipped, so the
            // result can be shorter than the child count.
            TextView text = id == 0 ? (TextView) parent.getChildAt(i) : parent.getChildAt(i).findViewById(id);
            if (text != null) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }

    private void clickControl(ViewGroup page, int position) {
        // position is an index among the rows currently laid out, not an adapter position.
        page.getChildAt(position).findViewById(R.id.model_control_layout).performClick();
    }

    /** Lets the clock run (FileDownloader posts its callbacks with a delay) and runs its service once the app starts it. */
    private void waitForDownload(BooleanSupplier done) {
        AppTestSupport.waitFor("the download", () -> {
            Intent intent = shadowOf(app).getNextStartedService();
            if (intent != null && intent.getComponent().getClassName().equals(SharedMainProcessService.class.getName())) {
                downloadService = Robolectric.buildService(SharedMainProcessService.class, intent).create().startCommand(0, 1);
            }
            // Advances 20 ms per poll because the library's callbacks are posted with a delay.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return done.getAsBoolean();
        });
    }

    @Test
    public void modelTabShowsTheServersCategoriesAndTheirModels() {
        ViewGroup people = page(0);
        // The indicator's first child is the strip that holds one TextView per tab.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.model_tab_indicator)).getChildAt(0);
        assertEquals(Arrays.asList("人物", "动物"), texts(tabs, 0));
        assertEquals(Arrays.asList("街舞少年", "歌手"), texts(people, R.id.model_list_item_title));
        assertEquals(Arrays.asList("下载", "下载"), texts(people, R.id.model_item_control_text));
        // The second category page is reached through the pager, which is the first page's parent.
        assertEquals(Arrays.asList("小恐龙", "熊猫"), texts((ViewGroup) ((ViewGroup) people.getParent()).getChildAt(1), R.id.model_list_item_title));

        // Tapping the second row's picture must open the detail screen for that row's model
        // number, M1002.
        people.getChildAt(1).findViewById(R.id.model_item_img).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(ModelDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("M1002", detail.getStringExtra("MODEL_NO"));
    }

    @Test
    public void modelDownloadsFromTheListIntoItsFolderAndThenShowsAsDownloaded() {
        ViewGroup people = page(0);
        clickControl(people, 0);
        // The tip is checked at once, before any download work has run.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("请稍等片刻...", ((TextView) dialog.findViewById(R.id.model_down_tip)).getText().toString());

        waitForDownload(() -> ModelCacheUtils.hasModel("M1001"));
        // Both files must match the stub server's copies in size.
        for (String name : new String[]{"M1001.txt", "M1001.bin"}) {
            assertEquals(new File("stubs/server/data/files/model/M1001", name).length(), new File(StoragePaths.MODEL_ROOT_DIR + "/M1001", name).length());
        }
        // The dialog must end at 100% and be closed.
        assertEquals("100%", ((TextView) dialog.findViewById(R.id.model_down_rang)).getText().toString());
        assertFalse(dialog.isShowing());
        // Laid out again so the rows' labels reflect the finished download; the first row then
        // shows the open label.
        layout(people);
        assertEquals(Arrays.asList("立即体验", "下载"), texts(people, R.id.model_item_control_text));

        clickControl(people, 0); // opening it in AR needs a login first
        // setUp never logs in, so this click must lead to the login screen.
        assertEquals(LoginAndRegisterActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anOutdatedModelIsDownloadedAfreshAndSavedWithTheNewVersion() throws Exception {
        // Seeds a model folder with an extra file and a saved list entry at an older version, so
        // the app sees the model as present but outdated.
        File dir = new File(StoragePaths.MODEL_ROOT_DIR, "M1001");
        dir.mkdirs();
        assertTrue(new File(dir, "old.bin").createNewFile());
        UserPrefs.getInstance().saveModelList("{\"info\":[{\"modelNo\":\"M1001\",\"version\":\"19.01.01.0900\"}]}");
        ViewGroup people = page(0);
        // Before any update, the first row already shows the open label.
        assertEquals(Arrays.asList("立即体验", "下载"), texts(people, R.id.model_item_control_text));

        clickControl(people, 0);
        // The update tip differs from the first-download tip checked in the test above.
        assertEquals("有更新在下载...", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.model_down_tip)).getText().toString());
        // The download counts as done once the saved model list holds the server's version string.
        waitForDownload(() -> UserPrefs.getInstance().getModelList().contains("20.05.12.1030"));
        String[] files = dir.list();
        Arrays.sort(files);
        // The folder ends with only the two new files and old.bin is gone, so the folder's
        // contents are replaced, not added to.
        assertEquals(Arrays.asList("M1001.bin", "M1001.txt"), Arrays.asList(files));
        assertFalse(UserPrefs.getInstance().getModelList().contains("19.01.01.0900"));
    }
}
