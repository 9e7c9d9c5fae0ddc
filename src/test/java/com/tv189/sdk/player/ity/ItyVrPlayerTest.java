/*
 * Plays a served MP4 through ItyVrPlayer on a GLTextureView under Robolectric and follows the
 * underlying MediaPlayer shadow through prepare, start, pause and release. A create listener
 * captures each shadow and MediaPlayer so the test can read state and fire the video-size callback
 * by hand. The surface callback is also invoked directly. The URL is registered with
 * ShadowMediaPlayer before preparing so that the shadow has media info to prepare from.
 */
package com.tv189.sdk.player.ity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;

import com.tv189.sdk.player.ity.vr.render.GLTextureView;
import com.zalvafen.video.ar.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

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
            // MediaInfo(10000, 0): a 10000 ms duration and no preparation delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(10000, 0));
            List<ShadowMediaPlayer> players = new ArrayList<>();
            List<MediaPlayer> mediaPlayers = new ArrayList<>();
            ShadowMediaPlayer.setCreateListener((mp, shadow) -> {
                players.add(shadow);
                mediaPlayers.add(mp);
            });
            Context context = RuntimeEnvironment.getApplication();

            GLTextureView view = new GLTextureView(context);
            ItyVrPlayer player = new ItyVrPlayer(context);
            player.setDisplay(view);
            // Starting from the prepared callback means STARTED is reached only after preparation
            // has finished.
            player.setOnPreparedListener(ItyMediaPlayer::start);
            player.setDataSource(url);
            player.prepareAsync();
            // Robolectric provides no real GL surface, so availability is signalled by hand with a
            // new SurfaceTexture at 1080x1080.
            view.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 1080, 1080);

            AppTestSupport.waitFor("the 360° video to play", () -> players.get(0).getState() == State.STARTED);
            assertEquals(DataSource.toDataSource(url), players.get(0).getDataSource());
            assertEquals(ItyVrPlayer.PROJECTION_MODE_SPHERE, player.getProjectionMode());
            // The decoder reports the frame size: the VR texture takes it, not the 1:1 sample aspect ratio.
            MediaPlayer.OnVideoSizeChangedListener sizeListener = ReflectionHelpers.getField(mediaPlayers.get(0), "mOnVideoSizeChangedListener");
            sizeListener.onVideoSizeChanged(mediaPlayers.get(0), 1920, 960);
            Object library = ReflectionHelpers.getField(player, "mVRLibrary");
            assertEquals(1920f, (float) ReflectionHelpers.getField(library, "textureWidth"), 0f);
            assertEquals(960f, (float) ReflectionHelpers.getField(library, "textureHeight"), 0f);
            player.onActivityPause();
            player.pause();
            assertEquals(State.PAUSED, players.get(0).getState());

            player.onActivityDestroy();
            // After release the shadow is in END, and starting again must throw
            // IllegalStateException.
            player.release();
            assertEquals(State.END, players.get(0).getState());
            assertThrows(IllegalStateException.class, player::start);
        } finally {
            server.stop();
        }
    }
}
