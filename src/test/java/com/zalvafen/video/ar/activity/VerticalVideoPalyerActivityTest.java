/*
 * Drives the vertical player screen under Robolectric against a local test server. The user's
 * setting selects the self player, and the user is logged in with a token from the server's login
 * endpoint. setUp starts the server, records every ShadowMediaPlayer as it is created, writes the
 * preference and logs in; tearDown undoes each step. The test gives the shadow player a 20 s
 * length for the video URL, launches the screen with cover and model extras, supplies a surface
 * and window focus, and waits for playback. It then checks pause, resume, seeking, looping at the
 * end and the back button.
 */
package com.zalvafen.video.ar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.zalvafen.video.ar.AppTestSupport;
import com.zalvafen.video.ar.R;
import com.zalvafen.video.ar.common.UserManager;
import com.zalvafen.video.ar.mediaplayer.VideoView;
import com.zalvafen.video.ar.request.ApiUrlBuilder;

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
import org.robolectric.shadows.util.DataSource;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import arserver.ArServer;

/**
 * The vertical player as HomeFragment starts it (logged in, with a cover), for a user whose setting
 * picks the SDK's own player (IjkPlayer).
 */
@RunWith(RobolectricTestRunner.class)
public class VerticalVideoPalyerActivityTest {
    private ArServer server;
    /**
     * Filled by the create listener in creation order, so the last entry is the player the screen
     * made most recently.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        // Registered before the activity is built so that no player creation is missed.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        Context app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the preference is stored before the activity reads it.
        app.getSharedPreferences("user_prefs", Context.MODE_PRIVATE).edit().putString("self_player", "on").commit();
        // Logs in over HTTP against the test server; the token is read from the info.token field
        // of the JSON answer.
        try (InputStream in = new URL(ApiUrlBuilder.getInstance().getUserLoginUrl(app, "13800138000", "abc123")).openStream()) {
            String answer = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            UserManager.getInstance().setToken(JsonParser.parseString(answer).getAsJsonObject()
                    .getAsJsonObject("info").get("token").getAsString());
        }
        UserManager.getInstance().setLoggedIn(true);
    }

    @After
    public void tearDown() {
        // Removed so that later tests see the default player choice again.
        RuntimeEnvironment.getApplication().getSharedPreferences("user_prefs", Context.MODE_PRIVATE).edit().remove("self_player").commit();
        UserManager.getInstance().logout();
        server.stop();
    }

    @Test
    public void playsTheMembersVideoPausesSeeksAndLoopsAtTheEnd() throws Exception {
        String url = server.getBaseUrl() + "files/video/V1002_1.mp4";
        // MediaInfo(20000, 0) means a 20000 ms duration with no preparation delay, so the shadow
        // player can handle this source and prepares at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(20000, 0));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VerticalVideoPalyerActivity.class)
                .putExtra("cover", server.getBaseUrl() + "files/img/cover.png").putExtra("MODEL_NO", "V1002");
        ActivityController<VerticalVideoPalyerActivity> controller = Robolectric.buildActivity(VerticalVideoPalyerActivity.class, intent).setup();
        VerticalVideoPalyerActivity activity = controller.get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0).screenOrientation);
        VideoView view = activity.findViewById(R.id.surfaceview);
        SurfaceTexture texture = new SurfaceTexture(0);
        // Calling the listener directly hands the view a 1080 by 1920 surface, which nothing else
        // would supply in this environment.
        view.getSurfaceTextureListener().onSurfaceTextureAvailable(texture, 1080, 1920);
        controller.windowFocusChanged(true);

        // Polls until the newest player has reached STARTED.
        AppTestSupport.waitFor("the video to play", () -> !players.isEmpty() && players.get(players.size() - 1).getState() == State.STARTED);
        ShadowMediaPlayer player = players.get(players.size() - 1);
        assertEquals(DataSource.toDataSource(url), player.getDataSource());
        assertEquals("会员专享：熊猫的一天", ((TextView) activity.findViewById(R.id.tv_play_title)).getText().toString());
        // The cover is hidden once the video is playing.
        assertEquals(View.GONE, activity.findViewById(R.id.video_cover).getVisibility());

        View playPause = activity.findViewById(R.id.play_pause_btn);
        // Each click toggles the state: the first pauses, the second resumes.
        playPause.performClick();
        assertEquals(State.PAUSED, player.getState());
        playPause.performClick();
        assertEquals(State.STARTED, player.getState());

        SeekBar seekBar = activity.findViewById(R.id.seekbar);
        SeekBar.OnSeekBarChangeListener listener = shadowOf(seekBar).getOnSeekBarChangeListener();
        // Replays a user drag: touch starts, progress moves to 15000 with fromUser true, and touch
        // ends.
        listener.onStartTrackingTouch(seekBar);
        listener.onProgressChanged(seekBar, 15000, true);
        listener.onStopTrackingTouch(seekBar);
        // Half a second of main-looper time lets the seek take effect, so the position is at least
        // 15000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(player.getCurrentPositionRaw() >= 15000);

        // At the end the player fragment starts the video again from the beginning.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertEquals(State.STARTED, player.getState());
        assertTrue(player.getCurrentPositionRaw() < 5000);

        // The player's back button reaches the screen through PlaybackCallback.onStopped.
        activity.findViewById(R.id.play_back_btn).performClick();
        assertTrue(activity.isFinishing());
        // Tears down in reverse order of setup: window focus, then the surface, then the activity
        // lifecycle.
        controller.windowFocusChanged(false);
        view.getSurfaceTextureListener().onSurfaceTextureDestroyed(texture);
        controller.pause().stop().destroy();
    }
}
