package com.zalvafen.video.ar.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.zalvafen.video.ar.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class AssetSyncThreadTest {

    @Test
    public void readingTheChannelCopiesIdsTxtOnlyWhenItChanged() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        byte[] asset = context.getAssets().open("IDS.txt").readAllBytes();
        File copy = new File(context.getFilesDir(), "IDS.txt");

        // The asset names a channel, so reading it starts the sync: no copy yet, so one is made.
        assertEquals("10000", CommonUtils.getChannelId(context));
        // The sync runs on another thread, so the test waits until the copy has the asset's full
        // length.
        AppTestSupport.waitFor("the copy", () -> copy.exists() && copy.length() == asset.length);
        assertArrayEquals(asset, Files.readAllBytes(copy.toPath()));

        // An unchanged copy is left alone.
        copy.setLastModified(1_000_000_000L);
        new AssetSyncThread(context).run();
        assertEquals(1_000_000_000L, copy.lastModified());

        // A changed copy is replaced by the asset.
        Files.write(copy.toPath(), "channelID:1".getBytes());
        new AssetSyncThread(context).run();
        assertArrayEquals(asset, Files.readAllBytes(copy.toPath()));
    }
}
