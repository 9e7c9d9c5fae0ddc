/*
 * Checks three rule sets of the mediaplayer package by their visible results. The first is the
 * player instance PlayerFactory returns for each mix of the self_player preference, the static
 * forcedPlayerType and UserManager's player-ready flag. The second is the text TimeFormatter makes
 * from milliseconds, and the third is the size VideoSurfaceView measures for given specs. All
 * three player inputs outlive a test, so tearDown puts each one back.
 */
package com.zalvafen.video.ar.mediaplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.view.View.MeasureSpec;

import com.zalvafen.video.ar.common.UserManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the players rest on: which player PlayerFactory picks, time labels, the video's aspect ratio. */
@RunWith(RobolectricTestRunner.class)
public class PlayerRulesTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        setSelfPlayer(null);
        PlayerFactory.forcedPlayerType = 0;
        UserManager.getInstance().setPlayerReady(true);
    }

    private void setSelfPlayer(String value) {
        // commit rather than apply, so the value is written before the next createPlayer reads it.
        app.getSharedPreferences("user_prefs", Context.MODE_PRIVATE).edit().putString("self_player", value).commit();
    }

    /**
     * Traced cases. With no preference the result is the system player. With self_player on it is
     * Ijk, but forcedPlayerType 2 or a player that is not ready gives the system player, even with
     * forcedPlayerType 1. With self_player off, forcedPlayerType 1 still gives Ijk and 0 gives the
     * system player.
     */
    @Test
    public void playerFactoryPicksTheSystemPlayerUnlessTheOwnPlayerIsChosenAndReady() {
        assertSame(SystemMediaPlayer.getInstance(), PlayerFactory.createPlayer(app));
        // After a system-player pick, the type name is "0".
        assertEquals("0", PlayerFactory.getPlayerTypeName());

        setSelfPlayer("on");
        assertSame(IjkPlayer.getInstance(), PlayerFactory.createPlayer(app));
        PlayerFactory.forcedPlayerType = 2;
        assertSame(SystemMediaPlayer.getInstance(), PlayerFactory.createPlayer(app));
        UserManager.getInstance().setPlayerReady(false);
        PlayerFactory.forcedPlayerType = 1;
        assertSame(SystemMediaPlayer.getInstance(), PlayerFactory.createPlayer(app));

        setSelfPlayer("off");
        UserManager.getInstance().setPlayerReady(true);
        assertSame(IjkPlayer.getInstance(), PlayerFactory.createPlayer(app));
        PlayerFactory.forcedPlayerType = 0;
        assertSame(SystemMediaPlayer.getInstance(), PlayerFactory.createPlayer(app));
    }

    @Test
    public void timesShowMinutesAndSecondsAndHoursOnlyWhenThereAreAny() {
        // Milliseconds are cut down to whole seconds: 999 ms reads 00:00 and 1999 ms reads 00:01.
        // 3723000 ms is 1 h 2 min 3 s, and hours do not wrap at 24, so 90000000 ms reads 25:00:00.
        assertEquals("00:00", TimeFormatter.formatTime(999));
        assertEquals("00:01", TimeFormatter.formatTime(1999));
        assertEquals("02:22", TimeFormatter.formatTime(142000));
        assertEquals("59:59", TimeFormatter.formatTime(3599000));
        assertEquals("01:02:03", TimeFormatter.formatTime(3723000));
        assertEquals("25:00:00", TimeFormatter.formatTime(90000000));
    }

    private static int[] measure(VideoSurfaceView view, int widthSpec, int heightSpec) {
        view.measure(widthSpec, heightSpec);
        return new int[]{view.getMeasuredWidth(), view.getMeasuredHeight()};
    }

    @Test
    public void surfaceViewKeepsTheVideosAspectRatioWithinItsBounds() {
        int exactly = MeasureSpec.EXACTLY;
        int atMost = MeasureSpec.AT_MOST;
        VideoSurfaceView view = new VideoSurfaceView(app);
        // Size unknown yet: the bounds decide.
        int[] size = measure(view, MeasureSpec.makeMeasureSpec(800, exactly), MeasureSpec.makeMeasureSpec(600, atMost));
        assertEquals(800, size[0]);
        assertEquals(600, size[1]);

        view.videoWidth = 1920;
        view.videoHeight = 1080;
        // A 1920x1080 video in an exact 1000x1000 box: the width fills, and the height is
        // 1000*1080/1920 = 562.5, cut to 562.
        size = measure(view, MeasureSpec.makeMeasureSpec(1000, exactly), MeasureSpec.makeMeasureSpec(1000, exactly));
        assertEquals(1000, size[0]);
        assertEquals(562, size[1]);
        // In an exact 2000x900 box the height limits, and the width is 900*1920/1080 = 1600.
        size = measure(view, MeasureSpec.makeMeasureSpec(2000, exactly), MeasureSpec.makeMeasureSpec(900, exactly));
        assertEquals(1600, size[0]);
        assertEquals(900, size[1]);
        size = measure(view, MeasureSpec.makeMeasureSpec(1000, exactly), MeasureSpec.makeMeasureSpec(400, atMost));
        assertEquals(400, size[1]);
        // An exact height of 540 with an AT_MOST width of 5000 gives a width of 540*1920/1080 =
        // 960.
        size = measure(view, MeasureSpec.makeMeasureSpec(5000, atMost), MeasureSpec.makeMeasureSpec(540, exactly));
        assertEquals(960, size[0]);
        // 1280x720 has the video's ratio, so both bounds are used as they are.
        size = measure(view, MeasureSpec.makeMeasureSpec(1280, atMost), MeasureSpec.makeMeasureSpec(720, atMost));
        assertEquals(1280, size[0]);
        assertEquals(720, size[1]);

        // Scale mode 2 lets the height fill the exact 1000 box, where the default mode gave 562.
        view.setSurfacesizeScaleMode(2);
        size = measure(view, MeasureSpec.makeMeasureSpec(1000, exactly), MeasureSpec.makeMeasureSpec(1000, exactly));
        assertEquals(1000, size[1]);
    }
}
