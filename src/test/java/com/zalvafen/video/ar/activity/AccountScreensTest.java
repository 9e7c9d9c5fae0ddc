package com.zalvafen.video.ar.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.zalvafen.video.ar.AppTestSupport;
import com.zalvafen.video.ar.R;
import com.zalvafen.video.ar.api.AccountApi;
import com.zalvafen.video.ar.api.UserApi;
import com.zalvafen.video.ar.bean.UserInitBeans;
import com.zalvafen.video.ar.common.UserManager;
import com.zalvafen.video.ar.fragment.UserCenterFragment;
import com.zalvafen.video.ar.network.RetrofitClient;
import com.zalvafen.video.ar.request.ApiUrlBuilder;
import com.zalvafen.video.ar.utils.UserPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import arserver.ArServer;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/** The logged-in account's screens: nickname, avatar, video works and their player, about and permissions. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    private ArServer server;
    private Context app;
    private RecyclerView list;
    private SmartRefreshLayout refresh;

    @Before
    public void setUp() throws Exception {
        // The server must be up before the token and the account info are fetched from it.
        server = AppTestSupport.startServer();
        app = RuntimeEnvironment.getApplication();
        UserManager.getInstance().logout();
        // the start's user/init, then a password login on its token, as LoginAndRegisterActivity does
        UserManager.getInstance().setToken(RetrofitClient.getRetrofit().create(UserApi.class)
                .getUserInit(ApiUrlBuilder.getInstance().getInitUrl(app)).blockingFirst().getInfo().getToken());
        UserManager.getInstance().setUserInfo(RetrofitClient.getRetrofit().create(AccountApi.class)
                .getUserInfo(ApiUrlBuilder.getInstance().getUserLoginUrl(app, "13800138000", "abc123")).blockingFirst().getInfo());
        // The user is marked logged in only after the token and the account info are both set.
        UserManager.getInstance().setLoggedIn(true);
    }

    @After
    public void tearDown() {
        server.stop();
        // Logging out leaves the singleton as a guest for the next test.
        UserManager.getInstance().logout();
    }

    private static UserInitBeans serverUser() {
        // The server's own record of the account shows what actually reached it.
        return RetrofitClient.getRetrofit().create(AccountApi.class)
                .getUserInfo(ApiUrlBuilder.getInstance().getUserInfoUrl()).blockingFirst();
    }

    /** Waits while the main looper's (fake) time runs on: animations and delayed messages. */
    private static void waitSettled(String what, BooleanSupplier condition) {
        AppTestSupport.waitFor(what, () -> {
            // Each round moves the looper clock 100 ms before checking. waitFor also idles and
            // sleeps on each round.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    /** Taps within 1.2 s (2 s on the crop screen) of the previous one are dropped: each tap here comes after the guard. */
    private static void tap(View v) throws InterruptedException {
        // Clearing the guards first keeps a tap from being dropped because of a tap in an earlier
        // test or step.
        AppTestSupport.clearClickGuards();
        v.performClick();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The user centre tab, added to an activity as LoadingActivity adds it. */
    private static UserCenterFragment userCentre(AppCompatActivity host) {
        UserCenterFragment f = new UserCenterFragment();
        // commitNow() ensures the fragment's view exists when this returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        return f;
    }

    @Test
    public void nicknameChangeReachesTheServerAndShows() throws Exception {
        AppCompatActivity host = Robolectric.buildActivity(UserSettingActivity.class).setup().get();
        TextView name = userCentre(host).getView().findViewById(R.id.usercenter_login_text);
        assertEquals("AR体验官", name.getText().toString());
        tap(name);
        // Tapping the name starts the nickname screen for a result.
        IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        ModifyNicknameActivity a = Robolectric.buildActivity(ModifyNicknameActivity.class, started.intent).setup().get();
        assertEquals("AR体验官", text(a, R.id.modify_userid_userid));
        ((EditText) a.findViewById(R.id.modify_userid_userid)).setText("小恐龙");
        a.findViewById(R.id.submit_userid).performClick();
        AppTestSupport.waitFor("the nickname screen to close", a::isFinishing);
        assertEquals("小恐龙", serverUser().getNickName());

        // The nickname screen's result is handed back to the host as Android would deliver it.
        shadowOf(host).receiveResult(started.intent, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        AppTestSupport.waitFor("the new nickname", () -> name.getText().toString().equals("小恐龙"));
    }

    @Test
    public void nicknameValidation() {
        ModifyNicknameActivity a = Robolectric.buildActivity(ModifyNicknameActivity.class).setup().get();
        EditText edit = a.findViewById(R.id.modify_userid_userid);
        String rule = "2-9个汉字或4-16个字母/数字";
        // Each entry pairs a rejected input with its toast: empty, a space, 3 letters (under 4),
        // and one hanzi (under 2).
        String[][] refused = {{"", "昵称不能为空！"}, {"AR 体验", "请勿输入非法字符！"}, {"abc", rule}, {"龙", rule}};
        for (String[] r : refused) {
            edit.setText(r[0]);
            a.findViewById(R.id.submit_userid).performClick();
            assertEquals(r[0], r[1], ShadowToast.getTextOfLatestToast());
        }
        edit.setText("一二三四五六七八九十");
        // Ten hanzi are cut to 9, and 20 letters to 16, as they are entered.
        assertEquals("一二三四五六七八九", edit.getText().toString());
        edit.setText("");
        edit.setText("abcdefghijklmnopqrst");
        assertEquals("abcdefghijklmnop", edit.getText().toString());
        // None of the rejected names reached the server.
        assertEquals("AR体验官", serverUser().getNickName());
    }

    @Test
    public void avatarChangeReachesTheServerAndShows() throws Exception {
        ShadowApplication shadowApp = shadowOf(RuntimeEnvironment.getApplication());
        // Both permissions are granted up front, so the album path does not stop at a permission
        // request.
        shadowApp.grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File picture = new File(app.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A 400 × 400 PNG serves as the picked picture.
            Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        AppCompatActivity host = Robolectric.buildActivity(UserSettingActivity.class).setup().get();
        tap(userCentre(host).getView().findViewById(R.id.usercenter_login_head_img));
        tap(shadowApp.getLatestPopupWindow().getContentView().findViewById(R.id.tv_center_album));
        IntentForResult pick = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // This answers the pick as a gallery would, with the file's Uri.
        shadowOf(host).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        IntentForResult crop = shadowOf(host).getNextStartedActivityForResult();
        ModifyCropNewActivity a = Robolectric.buildActivity(ModifyCropNewActivity.class, crop.intent).setup().get();
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_headimg_crop).getVisibility());
        tap(a.findViewById(R.id.bt_headimg_submit));
        AppTestSupport.waitFor("the crop screen to close", a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());

        // The third head URL must point into the server's avatar files.
        String head = serverUser().getHeadUrl().get(2);
        assertTrue(head, head.contains("files/avatar/"));
        try (okhttp3.Response r = new OkHttpClient().newCall(new Request.Builder().url(head).build()).execute()) {
            // The bytes the server serves must equal the bytes the crop screen returned.
            assertArrayEquals(shadowOf(a).getResultIntent().getByteArrayExtra("HeadIconByteArrayKey"), r.body().bytes());
        }
        shadowOf(host).receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(a).getResultIntent());
        AppTestSupport.waitFor("the new avatar", () -> head.equals(UserPrefs.getInstance().getHeadUrl(app)));
    }

    private static String title(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.videoworks_recycle_item_title)).getText().toString();
    }

    /** 22 more works uploaded (newest first on the server), then the works screen with its two pages. */
    private MyVideoWorksActivity openWorks() throws Exception {
        OkHttpClient http = new OkHttpClient();
        for (int i = 1; i <= 22; i++) {
            RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("videoFileStream",
                    "w.mp4", RequestBody.create(MediaType.get("video/mp4"), new byte[]{0, 0, 0, 24})).build();
            http.newCall(new Request.Builder().url(ApiUrlBuilder.getInstance().buildUploadUrl(app, "作品" + i, "tysx"))
                    .post(body).build()).execute().close();
        }
        MyVideoWorksActivity a = Robolectric.buildActivity(MyVideoWorksActivity.class).setup().get();
        list = a.findViewById(R.id.my_videoworks_recycle);
        refresh = a.findViewById(R.id.my_videoworks_refresh_layout);
        // With 2 works already on the server and 22 uploaded, there are 24 in all. That makes a
        // first page of 20 and a second page of 4.
        AppTestSupport.waitFor("the first page", () -> list.getAdapter().getItemCount() == 20);
        refresh.autoLoadMore();
        waitSettled("the second page", () -> list.getAdapter().getItemCount() == 24);
        // Three seconds of looper time let the load-more's footer and toasts settle before the
        // test goes on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return a;
    }

    @Test
    public void worksListPagesWithRefreshAndLoadMore() throws Exception {
        openWorks();
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals("作品22", title(list, 0));
        // Newest first: works 22 down to 3 fill positions 0 to 19.
        assertEquals("作品3", title(list, 19));
        assertEquals("客厅里的恐龙", title(list, 23));

        refresh.autoLoadMore();
        waitSettled("the end of the works", () -> "没有更多数据了...".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(24, list.getAdapter().getItemCount());
        // Once everything is loaded, a further load-more is refused.
        assertFalse(refresh.autoLoadMore());

        refresh.autoRefresh();
        waitSettled("the refreshed first page", () -> "数据更新成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(20, list.getAdapter().getItemCount());
        assertEquals("作品22", title(list, 0));
        // with the server away, a refresh and a load-more end, and the load-more asks for the same page later
        server.stop();
        assertTrue(refresh.autoRefresh());
        waitSettled("the failed refresh to end", () -> refresh.getState() == RefreshState.None);
        assertTrue(refresh.autoLoadMore());
        waitSettled("the failed load-more to end", () -> refresh.getState() == RefreshState.None);
        assertEquals(20, list.getAdapter().getItemCount());
        // The server restarts on the same port, since the app keeps the base URL it was given.
        server.start(URI.create(server.getBaseUrl()).getPort());
        assertTrue(refresh.autoLoadMore());
        // the footer tells the load, not the refresh before it
        waitSettled("the load", () -> refresh.getState() == RefreshState.Loading);
        assertEquals("正在加载更多数据...", ((TextView) refresh.getRefreshFooter().getView().findViewById(R.id.refresh_tv_title)).getText().toString());
        waitSettled("the second page again", () -> list.getAdapter().getItemCount() == 24);
    }

    @Test
    public void aReviewedWorkPlays() throws Exception {
        MyVideoWorksActivity a = openWorks();
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Works under review and rejected works only show a toast and start no player. Only a
        // reviewed work at position 23 opens one.
        assertEquals("视频待审核中..", ShadowToast.getTextOfLatestToast());
        list.findViewHolderForAdapterPosition(22).itemView.performClick();
        assertEquals("视频未通过审核", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());

        list.findViewHolderForAdapterPosition(23).itemView.performClick();
        VideoWorksPlayActivity play = Robolectric.buildActivity(VideoWorksPlayActivity.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        ShadowVideoView video = shadowOf((VideoView) play.findViewById(R.id.videoplay_works_video));
        assertEquals(server.getBaseUrl() + "files/works/sample.mp4", video.getVideoPath());
        // The player starts on opening, and tapping play pauses it.
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        play.findViewById(R.id.videoplay_works_img_play).performClick();
        assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
    }

    @Test
    public void aboutAndPermissionScreensRunFromSettings() {
        ShadowApplication shadowApp = shadowOf(RuntimeEnvironment.getApplication());
        // Only the camera is granted, so the file and phone rows start as "go to settings".
        shadowApp.grantPermissions(Manifest.permission.CAMERA);
        UserSettingActivity settings = Robolectric.buildActivity(UserSettingActivity.class).setup().get();
        settings.findViewById(R.id.user_setting_about_layout).performClick();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        assertEquals("版本号：1.0.0", text(about, R.id.tv_versionname));
        assertEquals("10000", text(about, R.id.tv_channel_no));

        settings.findViewById(R.id.user_setting_permission_layout).performClick();
        ActivityController<SystemPermissionActivity> c = Robolectric.buildActivity(SystemPermissionActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup();
        SystemPermissionActivity p = c.get();
        assertEquals("已开启", text(p, R.id.tv_permission_camera_state));
        assertEquals("去设置 〉", text(p, R.id.tv_permission_file_state));
        shadowApp.grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Pausing and resuming makes the screen read the permissions again.
        c.pause().resume();
        assertEquals("已开启", text(p, R.id.tv_permission_file_state));
        assertEquals("去设置 〉", text(p, R.id.tv_permission_phone_state));
        p.findViewById(R.id.user_center_permission_phone_layout).performClick();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", shadowOf(p).getNextStartedActivity().getAction());
    }
}
