/*
 * Writes the expansion file as a zip on Robolectric's external storage, then drives ObbUnpacker
 * directly to check what it copies into files/unity and when it reports done. The manifest under
 * assets/unity lists the paths to extract. The tests check that only listed files are extracted,
 * how a fresh unpacker judges done from files already on disk, and what happens with an archive
 * that has no manifest.
 */
package com.welreno.unity.androidutils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import com.zalvafen.video.ar.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** ObbUnpacker is created by the Unity scripts (no Java caller): its rules, driven directly. */
@RunWith(RobolectricTestRunner.class)
public class ObbUnpackerTest {

    /** Writes the app's OBB (main.<versionCode>.<package>.obb) with the given entries, name then content. */
    private static void writeObb(Context context, String... entries) throws Exception {
        File obb = new File(Environment.getExternalStorageDirectory(),
                "Android/obb/" + context.getPackageName() + "/main.1." + context.getPackageName() + ".obb");
        obb.getParentFile().mkdirs();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(obb))) {
            // Arguments are read in pairs, name then content, so the count must be even; each
            // content is stored as UTF-8.
            for (int i = 0; i < entries.length; i += 2) {
                zip.putNextEntry(new ZipEntry(entries[i]));
                zip.write(entries[i + 1].getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
    }

    @Test
    public void unpacksTheManifestsFilesAndIsDoneOnceTheyAllExist() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        writeObb(context, "assets/unity/manifest.txt", "8\nbin/a.dat\nb.dat",
                "assets/unity/bin/a.dat", "1234", "assets/unity/b.dat", "5678", "assets/unity/c.dat", "not listed");
        ObbUnpacker unpacker = new ObbUnpacker(context, "unity");
        assertFalse(unpacker.isDone());
        assertEquals(0f, unpacker.completedPercentage(), 0f);

        unpacker.unpack();
        // The test waits for isDone rather than assuming unpack has finished when it returns.
        AppTestSupport.waitFor("the unpacking", unpacker::isDone);
        File out = new File(context.getFilesDir(), "unity");
        assertArrayEquals("1234".getBytes(), Files.readAllBytes(new File(out, "bin/a.dat").toPath()));
        assertArrayEquals("5678".getBytes(), Files.readAllBytes(new File(out, "b.dat").toPath()));
        assertFalse(new File(out, "c.dat").exists());
        assertEquals(1f, unpacker.completedPercentage(), 0f);

        // Everything listed is there: done at once, nothing to unpack.
        assertTrue(new ObbUnpacker(context, "unity").isDone());
        // One listed file missing: not done.
        new File(out, "b.dat").delete();
        assertFalse(new ObbUnpacker(context, "unity").isDone());
    }

    @Test
    public void anObbWithoutManifestIsDoneWithoutExtracting() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        writeObb(context, "assets/unity/a.dat", "1234");
        // Without assets/unity/manifest.txt, the unpacker counts as done at once and a.dat is
        // never written.
        assertTrue(new ObbUnpacker(context, "unity").isDone());
        assertFalse(new File(context.getFilesDir(), "unity/a.dat").exists());
    }
}
