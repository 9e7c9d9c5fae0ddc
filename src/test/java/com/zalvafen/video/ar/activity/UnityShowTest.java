/*
 * Tests the bridge methods the Unity engine calls on UnityShow and what follows from them:
 * messages sent back to the engine, action reports reaching the server, gallery scans, system
 * sharing, video upload, watermarking a recording, and the model dialog with its permission
 * requests. UnityPlayer records every message sent to it in one list that all tests share, so
 * setUp notes its size in sentBefore, and sent and last look only past that point. Login state,
 * the action list, the saved model list and the model folder all outlive a test, so setUp and
 * tearDown reset them. open builds the screen with the scene and model extras and drains the main
 * looper before a test calls in.
 */
package com.zalvafen.video.ar.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.unity3d.player.UnityPlayer;
import com.zalvafen.video.ar.AppTestSupport;
import com.zalvafen.video.ar.R;
import com.zalvafen.video.ar.bean.UserInitBeans;
import com.zalvafen.video.ar.common.StoragePaths;
import com.zalvafen.video.ar.common.UserManager;
import com.zalvafen.video.ar.reporter.ActionReporter;
import com.zalvafen.video.ar.request.ApiUrlBuilder;
import com.zalvafen.video.ar.service.ARAidlService;
import com.zalvafen.video.ar.utils.FileUtils;
import com.zalvafen.video.ar.utils.UserPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import arserver.ArServer;
import okhttp3.OkHttpClient;
import okhttp3.Request;

@RunWith(RobolectricTestRunner.class)
public class UnityShowTest {
    /**
     * A model of type 1 with one file; the test expects it to reach the engine unchanged.
     */
    private static final String MODEL_JSON = "{\"moduleType\":1,\"banner\":\"\",\"files\":[{\"path\":\"/m/M1001/a.ab\"}],\"folderPath\":\"/m/M1001\"}";

    private ArServer server;
    private ActivityController<UnityShow> controller;
    private UnityShow screen;
    /**
     * The size of the shared message list when the test began.
     */
    private int sentBefore;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        ActionReporter.getInstance().getActions().clear();
        UserManager.getInstance().logout();
        UserPrefs.getInstance().setLoggedIn(false);
        sentBefore = UnityPlayer.sentMessages().size();
        // The saved list is emptied, so only tests that call saveDownloadedModel have a downloaded
        // model.
        UserPrefs.getInstance().saveModelList("");
        // The model folder is a static path, so files from an earlier test would otherwise remain.
        FileUtils.deleteDirectory(StoragePaths.MODEL_ROOT_DIR); // a static path: it outlives a test
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        server.stop();
        ActionReporter.getInstance().getActions().clear();
        UserManager.getInstance().logout();
        UserPrefs.getInstance().setLoggedIn(false);
    }

    /** Opens the screen with the intent that ModelDetailPresenter.openUnityShow builds. */
    private void open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UnityShow.class);
        intent.putExtra("sceneName", "2");
        intent.putExtra("jsonObject", MODEL_JSON);
        controller = Robolectric.buildActivity(UnityShow.class, intent).setup();
        screen = controller.get();
        // Runs the work that creation and resume posted, before the test calls the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<UnityPlayer.SentMessage> sent() {
        List<UnityPlayer.SentMessage> all = UnityPlayer.sentMessages();
        // A view of the shared list starting where this test began.
        return all.subList(sentBefore, all.size());
    }

    /** The last message sent to the engine since the test began, as "object.method(message)". */
    private String last() {
        List<UnityPlayer.SentMessage> s = sent();
        // An empty string when nothing was sent, so the waits can call startsWith and equals
        // safely.
        return s.isEmpty() ? "" : s.get(s.size() - 1).toString();
    }

    @Test
    public void openingWithASceneSendsSceneAndModelToTheEngine() {
        open();
        // The engine's view is the first child of the unity_view container.
        assertTrue(((ViewGroup) screen.findViewById(R.id.unity_view)).getChildAt(0) instanceof UnityPlayer);
        // The engine asks for the scene, then for the model.
        screen.phoneMethodForLoadScene();
        screen.phoneMethodForLoadModel();
        // The scene message comes before the model message, in the order the engine asked for
        // them.
        assertEquals("AppManager.LoadScene(2)", sent().get(0).toString());
        assertEquals("AppManager.CreateModel(" + MODEL_JSON + ")", sent().get(1).toString());
    }

    @Test
    public void reportedActionArrivesAtTheServer() throws Exception {
        // Robolectric hands the real ARAidlService binder to anyone binding to that component, so
        // the screen's report path can reach the service.
        ComponentName service = new ComponentName(RuntimeEnvironment.getApplication(), ARAidlService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(service,
                Robolectric.buildService(ARAidlService.class).create().get().onBind(new Intent()));
        UserInitBeans user = new UserInitBeans();
        user.setUid("u-unity");
        // A user with uid u-unity is set before the screen opens.
        UserManager.getInstance().setUserInfo(user);
        open();

        screen.phoneMethodForActionReport("{\"actionValue\":602,\"value\":\"M1001^2\"}");
        // An empty report adds nothing, so only one action is stored.
        screen.phoneMethodForActionReport("");
        assertEquals(1, ActionReporter.getInstance().getActions().size());
        // Sends the stored actions, and the server is expected to receive them asynchronously.
        ActionReporter.getInstance().uploadActions(null, 0);

        AppTestSupport.waitFor("the action", () -> !server.actions().isEmpty());
        assertEquals(602, server.actions().get(0).actionValue());
        assertEquals("M1001^2", server.actions().get(0).value());
    }

    @Test
    public void savingToTheGalleryScansTheVideo() throws Exception {
        open();
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM");
        // The DCIM folder may not exist yet; the call must create it and pass the video's path to
        // the media scanner.
        screen.phoneMethodForUpdateDCIM(dir.getPath(), "ar1.mp4");
        assertTrue(dir.isDirectory());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(new File(dir, "ar1.mp4").getAbsolutePath()));
    }

    @Test
    public void systemShareOffersTheFileThroughTheChooser() throws Exception {
        open();
        File video = new File(Environment.getExternalStorageDirectory(), "share.mp4");
        // Three known bytes let the test check that the shared content is the file itself.
        Files.write(video.toPath(), new byte[] {1, 2, 3});
        screen.phoneMethodForSystemShare(video.getPath());

        // The share goes out as a chooser wrapping an ACTION_SEND for video.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/*", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is a content URI, and reading it through the resolver gives back the file's
        // bytes.
        assertEquals("content", uri.getScheme());
        assertArrayEquals(new byte[] {1, 2, 3}, screen.getContentResolver().openInputStream(uri).readAllBytes());

        // A photo is first announced to the media library, then shared as an image.
        File photo = new File(video.getParentFile(), "shot.jpg");
        Files.write(photo.toPath(), new byte[] {4});
        // The extra argument 1 marks an image: a media-scanner broadcast comes first, then a share
        // typed as an image.
        screen.phoneMethodForSystemShare(photo.getPath(), 1);
        Intent scan = shadowOf(screen).getBroadcastIntents().get(shadowOf(screen).getBroadcastIntents().size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals("image/*", ((Intent) shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT)).getType());

        // A missing file is not shared.
        screen.phoneMethodForSystemShare(new File(video.getParentFile(), "gone.mp4").getPath());
        // A missing file starts no activity and only shows a toast.
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals("文件不存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void uploadedVideoWithTitleShowsInTheServersWorks() throws Exception {
        open();
        File video = new File(Environment.getExternalStorageDirectory(), "rec.mp4");
        // 200000 zero bytes, also the length the server must later serve back.
        Files.write(video.toPath(), new byte[200_000]);

        // Not logged in: only a toast.
        screen.phoneMethodForUploadVideo(video.getPath(), "rec.mp4");
        assertEquals("登录之后才能上传哦！", ShadowToast.getTextOfLatestToast());
        // Without login no naming dialog is shown.
        assertNull(ShadowDialog.getLatestDialog());

        logIn();
        screen.phoneMethodForUploadVideo(video.getPath(), "rec.mp4");
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_upload_name)).setText(" 我的AR ");
        dialog.findViewById(R.id.dialog_upload_button_stay).performClick();

        AppTestSupport.waitFor("the upload", () -> "视频已上传成功,请在我的作品中查看审核结果!".equals(ShadowToast.getTextOfLatestToast()));
        // A finished upload leaves the progress bar at 100 and its label at 100%.
        assertEquals(100, ((SeekBar) screen.findViewById(R.id.seek_bar_push)).getProgress());
        assertEquals("100%", ((TextView) screen.findViewById(R.id.seek_bar_text)).getText().toString());

        // Reads the first page of works, 20 per page, straight from the server.
        String url = ApiUrlBuilder.getInstance().buildVideoWorksUrl(screen, "tysx", 1, "20");
        JsonObject works = JsonParser.parseString(new OkHttpClient().newCall(new Request.Builder().url(url).build())
                .execute().body().string()).getAsJsonObject();
        // The test expects 3 works after the upload, with the new one first.
        assertEquals(3, works.get("totals").getAsInt());
        JsonObject newest = works.getAsJsonArray("playUrls").get(0).getAsJsonObject();
        assertEquals("我的AR", newest.get("contentName").getAsString());
        String playUrl = newest.get("playUrls").getAsString();
        // The new work's play URL serves back the same 200000 bytes.
        assertEquals(200_000, new OkHttpClient().newCall(new Request.Builder().url(playUrl).build()).execute().body().bytes().length);
    }

    @Test
    public void uploadAskedFromTheEnginesThreadThatTheServerRefusesEndsWithTheFailure() throws Exception {
        open();
        File video = new File(Environment.getExternalStorageDirectory(), "rec.mp4");
        Files.write(video.toPath(), new byte[200_000]);
        UserManager.getInstance().setToken("expired"); // a login the server no longer knows
        UserPrefs.getInstance().setLoggedIn(true);

        // The call is made off the main thread, as the engine makes it. After the thread returns,
        // the main looper is drained so the naming dialog can show.
        Thread engine = new Thread(() -> screen.phoneMethodForUploadVideo(video.getPath(), "rec.mp4"));
        engine.start();
        engine.join();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_upload_name)).setText("我的AR");
        dialog.findViewById(R.id.dialog_upload_button_stay).performClick();

        AppTestSupport.waitFor("the refusal", () -> "视频上传失败".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal toast the progress layout is hidden again.
        assertEquals(View.GONE, screen.findViewById(R.id.seek_bar_rl).getVisibility());
    }

    /** Logs the pre-registered account in on the server and keeps its token, as the login screen does. */
    private String logIn() throws Exception {
        // Logs in with the URL the app builds, over a plain OkHttp call, and reads the token from
        // the answer's info object.
        String url = ApiUrlBuilder.getInstance().getUserLoginUrl(screen, "13800138000", "abc123");
        JsonObject answer = JsonParser.parseString(new OkHttpClient().newCall(new Request.Builder().url(url).build())
                .execute().body().string()).getAsJsonObject();
        String token = answer.getAsJsonObject("info").get("token").getAsString();
        UserManager.getInstance().setToken(token);
        // The screen's login check sees both the token and the logged-in flag set.
        UserPrefs.getInstance().setLoggedIn(true);
        return token;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the mark's text is drawn for real
    public void mergeWatermarksTheRecordingAndHandsTheNewVideoToTheEngine() throws Exception {
        open();
        int w = 320;
        int h = 240;
        // A 320x240 frame in 4:2:0 layout is 320*240*3/2 = 115200 bytes, and two frames make
        // 230400.
        int frameSize = w * h * 3 / 2;
        byte[] frames = new byte[frameSize * 2];
        // Every byte is set to 16, so any pixel the mark changes stands out.
        Arrays.fill(frames, (byte) 16);
        File dir = new File(Environment.getExternalStorageDirectory(), "rec");
        dir.mkdirs();
        File input = new File(dir, "ar.mp4");
        // One byte is enough for the file to exist; its tracks come from ShadowMediaExtractor.
        Files.write(input.toPath(), new byte[] {0});
        // The video track comes first, then an audio track holding the five bytes AUDIO.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(input.getPath()), MediaFormat.createVideoFormat("video/avc", w, h), frames);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(input.getPath()),
                MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 1), "AUDIO".getBytes());
        // The decoder and encoder both copy input to output unchanged, so only the watermark
        // alters the frames.
        ShadowMediaCodec.CodecConfig copy = new ShadowMediaCodec.CodecConfig(frameSize, frameSize, (in, out) -> out.put(in));
        ShadowMediaCodec.addDecoder("video/avc", copy);
        ShadowMediaCodec.addEncoder("video/avc", copy);

        screen.phoneMethodForMergeVideo(input.getPath());
        // The output takes the input's name with _watermark added, in the same folder.
        File output = new File(dir, "ar_watermark.mp4");
        // The engine is told the new path once the merge has finished.
        AppTestSupport.waitFor("the merged video", () -> last().startsWith("AppManager.SetCurrentVideoPath"));
        assertEquals("AppManager.SetCurrentVideoPath(" + output.getAbsolutePath() + ")", last());
        assertEquals("视频处理完成！", ShadowToast.getTextOfLatestToast());

        byte[] merged = Files.readAllBytes(output.toPath());
        // Traced: 230400 frame bytes plus the 5 audio bytes give 230405 bytes in the output.
        assertEquals(frames.length + 5, merged.length);
        assertEquals("AUDIO", new String(merged, frames.length, 5));
        // The mark sits in the bottom-right corner of each frame; the top-left stays as recorded.
        assertEquals(16, merged[0]);
        // Scans only the first frame's luma plane, 320*240 = 76800 bytes. Any changed byte must
        // sit at column 160 or beyond and at row 120 or beyond.
        int changed = 0;
        for (int i = 0; i < w * h; i++) {
            if (merged[i] != 16) {
                changed++;
                assertTrue(i % w >= w / 2 && i / w >= h / 2);
            }
        }
        // At least one byte changed, so the mark really was drawn.
        assertNotEquals(0, changed);

        // A recording without a video track fails, and the engine gets the original path back.
        File broken = new File(dir, "audio.mp4");
        Files.write(broken.toPath(), new byte[] {0});
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(broken.getPath()),
                MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 1), "A".getBytes());
        // A file with only an audio track has no video to mark.
        screen.phoneMethodForMergeVideo(broken.getPath());
        AppTestSupport.waitFor("the failure", () -> last().equals("AppManager.SetCurrentVideoPath(" + broken.getAbsolutePath() + ")"));
        // No watermarked file is left behind, and the engine was given the original path.
        assertFalse(new File(dir, "audio_watermark.mp4").exists());
    }

    /** A model downloaded earlier, saved as the model list saves it, with its folder. */
    private void saveDownloadedModel() throws Exception {
        // Only M1002 is in the saved list, and it has a folder with a .bin file.
        UserPrefs.getInstance().saveModelList("{\"info\":[{\"modelNo\":\"M1002\",\"modeType\":2,\"title\":\"歌手\",\"version\":\"20.06.01.0900\",\"duration\":30}]}");
        File dir = new File(StoragePaths.MODEL_ROOT_DIR, "M1002");
        dir.mkdirs();
        Files.write(new File(dir, "M1002.bin").toPath(), new byte[] {1});
    }

    /** Opens the model dialog as the engine does and waits for its tabs. */
    private DialogFragment showModelDialog() {
        // The dialog is found by its tag. Its tabs fill asynchronously, so the test waits until
        // there are 3.
        screen.phoneMethodForShowModelDialog();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("unityModel");
        TabLayout tabs = dialog.getView().findViewById(R.id.popup_model_tab);
        AppTestSupport.waitFor("the tabs", () -> tabs.getTabCount() == 3);
        assertEquals("我的", tabs.getTabAt(0).getText().toString());
        assertEquals("人物", tabs.getTabAt(1).getText().toString());
        assertEquals("动物", tabs.getTabAt(2).getText().toString());
        return dialog;
    }

    /** The dialog's list at a tab, laid out once it shows models. */
    private RecyclerView page(DialogFragment dialog, int tab) {
        ViewPager pager = dialog.getView().findViewById(R.id.popup_model_viewpager);
        // A one-element array lets the polling lambda hand the list back.
        RecyclerView[] list = new RecyclerView[1];
        AppTestSupport.waitFor("the list", () -> {
            View page = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(tab).getView();
            // The page may not have a view yet, and the wait then goes on.
            list[0] = page == null ? null : page.findViewById(R.id.model_list_recyclerview);
            if (list[0] == null) {
                return false;
            }
            // The list is laid out at 1080x960 on each poll and is ready once it has at least one
            // child.
            list[0].measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(960, View.MeasureSpec.EXACTLY));
            list[0].layout(0, 0, 1080, 960);
            return list[0].getChildCount() > 0;
        });
        return list[0];
    }

    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
    }

    @Test
    public void modelDialogListsTheDownloadedModelsAndTheServersEachTimeItOpens() throws Exception {
        saveDownloadedModel();
        open();
        // Opened twice, to check that the lists load again each time. While the dialog is open the
        // engine hides its model button (0), and it shows it again (1) once the dialog is
        // dismissed.
        for (int time = 0; time < 2; time++) {
            DialogFragment dialog = showModelDialog();
            assertEquals("AppManager.SetModelListBtnVisible(0)", last());
            RecyclerView mine = page(dialog, 0);
            assertEquals("歌手", text(mine, 0, R.id.model_list_item_title));
            // A downloaded model offers to start right away, rather than to download.
            assertEquals("立即体验", text(mine, 0, R.id.model_item_control_text));
            // The second tab lists the server's first model.
            assertEquals("街舞少年", text(page(dialog, 1), 0, R.id.model_list_item_title));

            dialog.dismiss();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("AppManager.SetModelListBtnVisible(1)", last());
        }
    }

    @Test
    public void modelDialogShownWhileTheScreenTurnsComesBackAndClosesAsBefore() throws Exception {
        open();
        showModelDialog();
        // The dialog is restored by tag on the recreated screen, and dismissing it there still
        // tells the engine to show the button.
        controller.recreate();
        screen = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("unityModel");
        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("AppManager.SetModelListBtnVisible(1)", last());
    }

    @Test
    public void dialogsDownloadAndArStartAskTheArScreenForPermissionsAndGoOnOnceGranted() throws Exception {
        saveDownloadedModel();
        UserManager.getInstance().setLoggedIn(true);
        open();
        DialogFragment dialog = showModelDialog();

        // Downloading a model first asks for storage permission, under request code 101.
        page(dialog, 1).getChildAt(0).findViewById(R.id.model_control_layout).performClick(); // 下载 街舞少年
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                Arrays.asList(shadowOf(screen).getLastRequestedPermission().requestedPermissions));
        grant(101, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertEquals("请稍等片刻...", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.model_down_tip)).getText().toString());
        // Once permission is granted the download starts: the wait dialog shows and the model's
        // folder exists.
        assertTrue(new File(StoragePaths.MODEL_ROOT_DIR, "M1001").isDirectory());

        // Starting a downloaded model asks for camera and microphone, under request code 104.
        page(dialog, 0).getChildAt(0).findViewById(R.id.model_control_layout).performClick(); // 立即体验 歌手
        assertEquals(Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO),
                Arrays.asList(shadowOf(screen).getLastRequestedPermission().requestedPermissions));
        grant(104, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // Once they are granted, a new UnityShow starts with moduleType 5 and the downloaded
        // model's folder.
        Intent ar = shadowOf(screen).getNextStartedActivity();
        assertEquals(UnityShow.class.getName(), ar.getComponent().getClassName());
        JsonObject json = JsonParser.parseString(ar.getStringExtra("jsonObject")).getAsJsonObject();
        assertEquals("5", json.get("moduleType").getAsString());
        assertEquals(new File(StoragePaths.MODEL_ROOT_DIR, "M1002").getPath(), json.get("folderPath").getAsString());
    }

    /** The user allows the permissions that the screen asked for. */
    private void grant(int requestCode, String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        // A zeroed array means every result is PERMISSION_GRANTED, which is 0.
        int[] granted = new int[permissions.length];
        screen.onRequestPermissionsResult(requestCode, permissions, granted);
        // Drains the main looper so work posted by the grant handler runs before the test checks
        // the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void exitKillsTheProcessFromBackAndFromTheEngine() {
        open();
        ShadowProcess.clearKilledProcesses();
        // Back is consumed, and the kill of the app's own process runs once the main looper is
        // drained.
        assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));

        ShadowProcess.clearKilledProcesses();
        // The engine's exit call leads to the same kill.
        screen.phoneMethodForExitUnity();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
