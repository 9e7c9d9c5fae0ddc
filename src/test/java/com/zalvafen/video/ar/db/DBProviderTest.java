/*
 * Exercises the downloads content provider in two ways. One is the DownloadBeanHelper and
 * DownloadsDao helpers, the other is direct ContentResolver calls. It covers insert, query by row
 * URI and by contentId, update and delete, lazy cursor reads, and rejection of URIs and values the
 * provider does not accept. record builds a full DownloadInfo; values builds a minimal row of just
 * contentId and status 0.
 */
package com.zalvafen.video.ar.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.zalvafen.video.ar.bean.DownloadBean;
import com.zalvafen.video.ar.update.DownloadBeanHelper;
import com.zalvafen.video.ar.update.DownloadInfo;
import com.zalvafen.video.ar.update.DownloadsDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DBProviderTest {
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    /**
     * Builds a record that is 250 of 1000 bytes done, with URL and file path derived from
     * contentId.
     */
    static DownloadInfo record(String contentId, int type, int status) {
        DownloadInfo info = new DownloadInfo();
        info.contentId = contentId;
        info.contentName = "AR " + contentId;
        info.contentType = type;
        info.contentUrl = "http://127.0.0.1/files/apk/" + contentId + ".apk";
        info.totalBytes = 1000;
        info.currentBytes = 250;
        info.filePath = "/sdcard/TYSXAR/apk/" + contentId + ".apk";
        info.status = status;
        return info;
    }

    @Test
    public void aDownloadRecordGoesInAndOutOfTheProvider() {
        // Status 1 at first; it is saved again below with status 3.
        DownloadBeanHelper.saveDownload(RuntimeEnvironment.getApplication(), new DownloadBean(record("1101", 3, 1), null));
        DownloadInfo stored = DownloadsDao.queryDownloadByContentId(RuntimeEnvironment.getApplication(), "1101");
        assertEquals("AR 1101", stored.contentName);
        assertEquals(3, stored.contentType);
        assertEquals(1000, stored.totalBytes);
        assertEquals("/sdcard/TYSXAR/apk/1101.apk", stored.filePath);

        DownloadInfo done = record("1101", 3, 3);
        done.currentBytes = 1000;
        DownloadBeanHelper.saveDownload(RuntimeEnvironment.getApplication(), new DownloadBean(done, null)); // saved again: updated
        List<DownloadInfo> all = DownloadsDao.queryDownloads(RuntimeEnvironment.getApplication(), null, null);
        // Saving the same contentId twice leaves one row, and its currentBytes is the updated
        // 1000.
        assertEquals(1, all.size());
        assertEquals(1000, all.get(0).currentBytes);
        // The stored row now has status 3, so filtering on statuses 0, 1 and 2 finds nothing.
        assertEquals(0, DownloadsDao.queryDownloads(RuntimeEnvironment.getApplication(), null, new String[]{"0", "1", "2"}).size());

        // insert returns the new row's URI, which can be queried directly.
        Uri row = resolver.insert(DownloadsDao.CONTENT_URI, values("2202"));
        try (Cursor c = resolver.query(row, null, null, null, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("2202", c.getString(c.getColumnIndex("contentId")));
        }
        // The path segment after CONTENT_URI is the contentId, so appending 2202 deletes the row
        // inserted with that contentId.
        assertEquals(1, resolver.delete(Uri.withAppendedPath(DownloadsDao.CONTENT_URI, "2202"), null, null));
        // A selection on contentId deletes the saved record too, after which the DAO lookup finds
        // nothing.
        assertEquals(1, resolver.delete(DownloadsDao.CONTENT_URI, "contentId=?", new String[]{"1101"}));
        assertNull(DownloadsDao.queryDownloadByContentId(RuntimeEnvironment.getApplication(), "1101"));
    }

    @Test
    public void aCursorStillOpenReadsOnAfterADeleteAndAnUpdate() {
        resolver.insert(DownloadsDao.CONTENT_URI, values("4404"));
        resolver.insert(DownloadsDao.CONTENT_URI, values("5505"));
        // The cursor is opened before the delete and the update, sorted by contentId.
        try (Cursor c = resolver.query(DownloadsDao.CONTENT_URI, null, null, null, "contentId")) {
            assertEquals(1, resolver.delete(Uri.withAppendedPath(DownloadsDao.CONTENT_URI, "4404"), null, null));
            assertEquals(1, resolver.update(Uri.withAppendedPath(DownloadsDao.CONTENT_URI, "5505"), values("5505"), null, null));
            assertEquals(1, c.getCount()); // a cursor reads its rows when first used
            c.moveToFirst();
            // Only 5505 is seen because the rows are read at first use, after 4404 was deleted.
            assertEquals("5505", c.getString(c.getColumnIndex("contentId")));
        }
    }

    private static ContentValues values(String contentId) {
        ContentValues values = new ContentValues();
        values.put("contentId", contentId);
        values.put("status", 0);
        return values;
    }

    @Test
    public void onlyTheDownloadsCodesAreHandled() {
        // CONTENT_URI maps to the dir type and a URI with an appended segment to the item type.
        assertEquals("vnd.android.cursor.dir/downloads", resolver.getType(DownloadsDao.CONTENT_URI));
        assertEquals("vnd.android.cursor.item/downloads", resolver.getType(Uri.withAppendedPath(DownloadsDao.CONTENT_URI, "7")));
        // A path under the same authority that the provider does not match.
        Uri history = Uri.parse("content://com.zalvafen.video.ar.provider.RichMediaProvider/history");
        // Only getType throws for that path; insert returns null, and update and delete report
        // zero rows.
        assertThrows(IllegalArgumentException.class, () -> resolver.getType(history));
        assertNull(resolver.insert(history, values("3303")));
        assertEquals(0, resolver.update(history, values("3303"), null, null));
        assertEquals(0, resolver.delete(history, null, null));

        assertTrue(resolver.insert(DownloadsDao.CONTENT_URI, values("3303")) != null);
        assertNull(resolver.insert(DownloadsDao.CONTENT_URI, values("3303"))); // contentId is unique
        ContentValues noId = new ContentValues();
        noId.put("status", 0);
        // A row without contentId is rejected and insert returns null.
        assertNull(resolver.insert(DownloadsDao.CONTENT_URI, noId));
        ContentValues paused = values("3303");
        paused.put("status", 2);
        // Updating by contentId changes one row; an unknown contentId such as 9999 changes none.
        assertEquals(1, resolver.update(Uri.withAppendedPath(DownloadsDao.CONTENT_URI, "3303"), paused, null, null));
        assertEquals(0, resolver.update(Uri.withAppendedPath(DownloadsDao.CONTENT_URI, "9999"), paused, null, null));
    }
}
