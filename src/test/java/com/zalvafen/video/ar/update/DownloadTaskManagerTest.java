/*
 * Stores four download records, builds the manager from them, and checks which records it loads
 * and its byte totals. It then checks the save path CommonUtils picks by file size and path type.
 */
package com.zalvafen.video.ar.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.zalvafen.video.ar.bean.DownloadBean;
import com.zalvafen.video.ar.utils.CommonUtils;
import com.zalvafen.video.ar.utils.UserPrefs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DownloadTaskManagerTest {

    @After
    public void tearDown() {
        // instance is static, so nulling it makes the next getInstance build a new manager from
        // the stored records.
        DownloadTaskManager.instance = null;
    }

    private static DownloadInfo record(String contentId, int type, int status) {
        // Every record has 1000 total and 400 current bytes, so the totals below show which field
        // is summed.
        DownloadInfo info = new DownloadInfo();
        info.contentId = contentId;
        info.contentType = type;
        info.totalBytes = 1000;
        info.currentBytes = 400;
        info.status = status;
        return info;
    }

    @Test
    public void unfinishedApkAndOwnRecordsAreLoadedAndTheDownloadPathNeedsFreeSpaceBeyondTheReserved() {
        Context context = RuntimeEnvironment.getApplication();
        DownloadBeanHelper.saveDownload(context, new DownloadBean(record("a", 3, 1), null));
        DownloadBeanHelper.saveDownload(context, new DownloadBean(record("b", 0, 2), null));
        DownloadBeanHelper.saveDownload(context, new DownloadBean(record("c", 3, 3), null)); // completed
        DownloadBeanHelper.saveDownload(context, new DownloadBean(record("d", 1, 1), null)); // another type
        DownloadTaskManager manager = DownloadTaskManager.getInstance(context);
        // Only "a" (type 3, status 1) and "b" (type 0, status 2) are loaded; "c" and "d" are left
        // out.
        assertEquals(2, manager.downloadBeans.size());
        // 2000 equals the two loaded records' totalBytes of 1000 each, not their currentBytes of
        // 400.
        assertEquals(2000, manager.getTotalDownloadedBytes());
        assertEquals(0, manager.getReservedSpace());

        DownloadInfo small = new DownloadInfo();
        small.fileName = "small.apk";
        small.fileSize = 1024;
        // A 1 KB file fits, so it is saved under the user's download path.
        assertEquals(UserPrefs.getInstance().getDownloadPath(context) + "/small.apk", CommonUtils.resolveDownloadPath(context, small).savePath);
        DownloadInfo huge = new DownloadInfo();
        huge.fileName = "huge.apk";
        huge.fileSize = new File(UserPrefs.getInstance().getDownloadPath(context)).getTotalSpace(); // more than is free
        // A null savePath is how the refusal shows.
        assertNull(CommonUtils.resolveDownloadPath(context, huge).savePath);
        huge.pathType = 1; // the cache needs no check
        // With pathType 1, the same oversized file is placed in the external cache directory.
        assertEquals(context.getExternalCacheDir().getPath() + "/huge.apk", CommonUtils.resolveDownloadPath(context, huge).savePath);
    }
}
