package com.tv189.sdk.player.ity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.Context;
import android.graphics.SurfaceTexture;

import com.tv189.sdk.player.ity.vr.render.GLTextureView;
import com.zalvafen.video.ar.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import arserver.ArServer;

/** A 360° video as the SDK plays it: ItyVrPlayer on a GLTextureView, sphere projection, decoding into the VR library's surface. */
@RunWith(RobolectricTestRunner.class)
public class ItyVrPlayerTest {

    @Test
    public void plays360VideoIntoTheVrViewsSurface() throws Exception {
        ArServer server = AppTestSupport.startServer();
        try {
            String url = server.getBaseUrl() + "files/video/V1001_1.mp4";
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(10000, 0));
            List<ShadowMediaPlayer> players = new ArrayList<>();
            ShadowMediaPlayer.setCreateListener((mp, shadow) -> players.add(shadow));
            Context context = RuntimeEnvironment.getApplication();

            GLTextureView view = new GLTextureView(context);
            ItyVrPlayer player = new ItyVrPlayer(context);
            player.setDisplay(view);
            player.setOnPreparedListener(ItyMediaPlayer::start);
            player.setDataSource(url);
            player.prepareAsync();
            view.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 1080, 1080);

            AppTestSupport.waitFor("the 360° video to play", () -> players.get(0).getState() == State.STARTED);
            assertEquals(DataSource.toDataSource(url), players.get(0).getDataSource());
            assertEquals(ItyVrPlayer.PROJECTION_MODE_SPHERE, player.getProjectionMode());
            player.onActivityPause();
            player.pause();
            assertEquals(State.PAUSED, players.get(0).getState());

            player.onActivityDestroy();
            player.release();
            assertEquals(State.END, players.get(0).getState());
            assertThrows(IllegalStateException.class, player::start);
        } finally {
            server.stop();
        }
    }
}
