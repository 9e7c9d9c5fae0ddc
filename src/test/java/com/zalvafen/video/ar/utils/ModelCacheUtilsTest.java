/*
 * Checks ModelCacheUtils against the model list saved in UserPrefs. A model counts as present only
 * when the saved list names it. An update is reported only when the offered version is later than
 * the saved one.
 */
package com.zalvafen.video.ar.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalvafen.video.ar.common.StoragePaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ModelCacheUtilsTest {

    @Test
    public void aModelIsDownloadedWhenTheSavedListHasItAndOutdatedWhenTheServerHasANewerVersion() throws Exception {
        // An empty saved list means no model is present and none has an update.
        UserPrefs.getInstance().saveModelList("");
        assertFalse(ModelCacheUtils.hasModel("M1001"));
        assertFalse(ModelCacheUtils.isNewerVersionAvailable("20.05.12.1030", "M1001"));

        UserPrefs.getInstance().saveModelList("{\"info\":[{\"modelNo\":\"M1001\",\"version\":\"20.05.12.1030\"}]}");
        // M1002 has a folder and a file on disk but is not in the saved list, so hasModel must
        // still say false.
        File folderOnly = new File(StoragePaths.MODEL_ROOT_DIR, "M1002");
        folderOnly.mkdirs();
        new File(folderOnly, "M1002.bin").createNewFile();
        assertTrue(ModelCacheUtils.hasModel("M1001"));
        assertFalse(ModelCacheUtils.hasModel("M1002"));
        // 20.06.01.0900 is later than the saved 20.05.12.1030, so an update is due; an equal or
        // earlier version is not, and a model missing from the list never has one.
        assertTrue(ModelCacheUtils.isNewerVersionAvailable("20.06.01.0900", "M1001"));
        assertFalse(ModelCacheUtils.isNewerVersionAvailable("20.05.12.1030", "M1001"));
        assertFalse(ModelCacheUtils.isNewerVersionAvailable("19.11.20.1500", "M1001"));
        assertFalse(ModelCacheUtils.isNewerVersionAvailable("20.06.01.0900", "M1002"));
    }
}
