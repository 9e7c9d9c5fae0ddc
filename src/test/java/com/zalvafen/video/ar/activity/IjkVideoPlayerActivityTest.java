/*
 * Drives the landscape video player under Robolectric against a local ArServer and checks the
 * requests it makes, the media player it feeds, and how play, pause, seek, an error, the surface
 * going away and the end change that player's state. setUp starts the server and installs a create
 * listener that appends every new ShadowMediaPlayer to players, and the tests read the last entry
 * as the player in use. start builds the activity from an intent carrying MODEL_NO, gives it
 * window focus and hands its VideoView a surface. play then waits for that player to reach
 * STARTED. tearDown undoes start in reverse order and stops the server last.
 */
package com.zalvafen.video.ar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zalvafen.video.ar.AppTestSupport;
import com.zalvafen.video.ar.R;
import com.zalvafen.video.ar.mediaplayer.SystemMediaPlayer;
import com.zalvafen.video.ar.mediaplayer.VideoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import arserver.ArServer;

/** The horizontal player as HomeFragment starts it, on the player PlayerFactory chooses by default. */
@RunWith(RobolectricTestRunner.class)
public class IjkVideoPlayerActivityTest {
    /**
     * A fresh server per test, started in setUp and stopped in tearDown.
     */
    private ArServer server;
    /**
     * Filled only by the create listener, in creation order, so the newest player is always the
     * last element.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    /**
     * Stays null until start runs, which is how tearDown tells whether there is an activity to
     * shut down.
     */
    private ActivityController<IjkVideoPlayerActivity> controller;
    /**
     * Kept so a test can later destroy the very texture it made available.
     */
    private SurfaceTexture texture;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        // The listener is static on ShadowMediaPlayer, so it is set again for each test.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    @After
    public void tearDown() {
        if (controller != null) {
            // Cleanup mirrors start backwards: window focus is lost, the surface is destroyed,
            // then pause, stop and destroy run.
            VideoView view = controller.get().findViewById(R.id.surfaceview);
            controller.windowFocusChanged(false);
            view.getSurfaceTextureListener().onSurfaceTextureDestroyed(new SurfaceTexture(0));
            controller.pause().stop().destroy();
        }
        server.stop();
    }

    private IjkVideoPlayerActivity start(String videoId) {
        // MODEL_NO carries the video id. The tests expect V1001 to play, V9999 to be unknown and
        // V1002 to be refused by auth.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IjkVideoPlayerActivity.class).putExtra("MODEL_NO", videoId);
        // setup() takes the activity through create, start and resume.
        controller = Robolectric.buildActivity(IjkVideoPlayerActivity.class, intent).setup();
        controller.windowFocusChanged(true);
        VideoView view = controller.get().findViewById(R.id.surfaceview);
        texture = new SurfaceTexture(0);
        // Calls the surface listener by hand with a 1920x1080 texture, the call a displayed
        // TextureView would make.
        view.getSurfaceTextureListener().onSurfaceTextureAvailable(texture, 1920, 1080);
        return controller.get();
    }

    /**
     * Advances the paused main looper's clock by the given time and runs what falls due. The
     * player's position and completion in these tests follow the same clock.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void playsTheServersUrlPausesSeeksAndEnds() throws Exception {
        String url = server.getBaseUrl() + "files/video/V1001_2.mp4";
        // Registers a 60000 ms duration with no preparation delay for the exact URL the server is
        // expected to return, so the shadow player can prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
        IjkVideoPlayerActivity activity = start("V1001");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0).screenOrientation);
        // Polls until a player exists and the newest one is STARTED, since auth, play info and
        // preparation finish asynchronously.
        AppTestSupport.waitFor("the video to play", () -> !players.isEmpty() && players.get(players.size() - 1).getState() == State.STARTED);
        ShadowMediaPlayer player = players.get(players.size() - 1);
        assertEquals(DataSource.toDataSource(url), player.getDataSource());
        // Exactly two requests, auth first and play info second.
        assertEquals(Arrays.asList("video/auth", "video/playInfo"), server.requests());
        assertEquals("AR视频演示", ((TextView) activity.findViewById(R.id.tv_play_title)).getText().toString());
        idle(1000);
        // 60000 ms formatted as minutes and seconds gives 01:00.
        assertEquals("01:00", ((TextView) activity.findViewById(R.id.video_durationtime)).getText().toString());

        View playPause = activity.findViewById(R.id.play_pause_btn);
        // The same button toggles: the first click pauses, the second resumes.
        playPause.performClick();
        assertEquals(State.PAUSED, player.getState());
        playPause.performClick();
        assertEquals(State.STARTED, player.getState());

        SeekBar seekBar = activity.findViewById(R.id.seekbar);
        SeekBar.OnSeekBarChangeListener listener = shadowOf(seekBar).getOnSeekBarChangeListener();
        // Replays a user drag: tracking starts, the progress moves to 56000 ms with fromUser true,
        // and tracking stops, after which the player is expected to seek.
        listener.onStartTrackingTouch(seekBar);
        listener.onProgressChanged(seekBar, 56000, true);
        listener.onStopTrackingTouch(seekBar);
        idle(500);
        // The check uses >= because playback keeps moving during idle(500).
        assertTrue(player.getCurrentPositionRaw() >= 56000);
        assertEquals(State.STARTED, player.getState());

        // The system player takes a completion within 4 s of the end as the end and releases itself.
        idle(5000);
        // Traced: 56000 plus 500 plus 5000 ms is past the 60000 ms duration, so the player has
        // completed and been released.
        assertEquals(State.END, player.getState());
    }

    /**
     * Same opening as the first test, for any video id, always registering the V1001_2 URL.
     */
    private ShadowMediaPlayer play(String videoId) {
        String url = server.getBaseUrl() + "files/video/V1001_2.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
        start(videoId);
        AppTestSupport.waitFor("the video to play", () -> !players.isEmpty() && players.get(players.size() - 1).getState() == State.STARTED);
        return players.get(players.size() - 1);
    }

    @Test
    public void touchingTheSeekBarWithoutMovingKeepsThePlace() {
        ShadowMediaPlayer player = play("V1001");
        // Three seconds of playback, then a tap that never calls onProgressChanged: the position
        // must not fall back below 3000.
        idle(3000);
        SeekBar seekBar = controller.get().findViewById(R.id.seekbar);
        SeekBar.OnSeekBarChangeListener listener = shadowOf(seekBar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(seekBar);
        listener.onStopTrackingTouch(seekBar);
        idle(500);
        assertTrue(player.getCurrentPositionRaw() >= 3000);
    }

    @Test
    public void anErrorNearTheEndIsRetriedThereAndTheViewsEndReleasesThePlayer() {
        ShadowMediaPlayer player = play("V1001");
        SeekBar seekBar = controller.get().findViewById(R.id.seekbar);
        SeekBar.OnSeekBarChangeListener listener = shadowOf(seekBar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(seekBar);
        listener.onProgressChanged(seekBar, 57000, true);
        listener.onStopTrackingTouch(seekBar);
        // Waits until the system player has recorded at least 57000 ms, so the retry has that
        // position to resume from.
        AppTestSupport.waitFor("the position kept", () -> ((SystemMediaPlayer) SystemMediaPlayer.getInstance()).getLastPosition() >= 57000);

        // The error is the player's own: it is retried from where it stopped, not taken as the end.
        player.invokeErrorListener(1, 0);
        idle(1000);
        AppTestSupport.waitFor("the retry to play", () -> player.getState() == State.STARTED);
        assertTrue(player.getCurrentPositionRaw() >= 57000);

        VideoView view = controller.get().findViewById(R.id.surfaceview);
        // Destroying the surface the activity was given ends the player, with no completion
        // needed.
        view.getSurfaceTextureListener().onSurfaceTextureDestroyed(texture);
        assertEquals(State.END, player.getState());
    }

    @Test
    public void unknownIdOrRefusedAuthEndsWithTheErrorAndNoPlayInfo() {
        // V9999 is expected to be refused: the screen finishes and shows the load-failure toast.
        start("V9999");
        AppTestSupport.waitFor("the unknown id refused", () -> controller.get().isFinishing());
        assertEquals("视频加载失败", ShadowToast.getTextOfLatestToast());

        // start overwrites controller, so the first activity is shut down here, and tearDown only
        // sees the second.
        controller.pause().stop().destroy();
        start("V1002");
        AppTestSupport.waitFor("the guest refused", () -> controller.get().isFinishing());
        assertEquals("鉴权失败，请先登录", ShadowToast.getTextOfLatestToast());

        // Play info is asked for only after auth answers 0: neither refusal fetched it, nothing played.
        assertEquals(Collections.nCopies(2, "video/auth"), server.requests());
        // No created player was ever given a data source.
        assertTrue(players.stream().noneMatch(p -> p.getDataSource() != null));
    }
}
