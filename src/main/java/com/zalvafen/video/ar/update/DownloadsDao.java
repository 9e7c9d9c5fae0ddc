/*
 * Reads and writes download records in a content provider's downloads table, mapping each row to
 * and from a DownloadInfo. Queries go through the app's ContentResolver, sort newest first by
 * timeStamp, and copy each column into DownloadInfo by name. Writes turn a DownloadInfo into
 * ContentValues with toContentValues and then insert a row or update the rows sharing its
 * contentId. Column names must match on both sides, including the lowercase totalbytes. All
 * methods are static and hold no state beyond the class lock that updateDownload takes.
 */
package com.zalvafen.video.ar.update;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.zalvafen.video.ar.utils.Logger;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Implements BaseColumns so the standard _ID and _COUNT column name constants are available on
 * this class.
 */
public final class DownloadsDao implements BaseColumns {

    public static final String TAG = "DownloadsDao";

    /**
     * Every query, insert and update targets this one URI, so the provider behind it must expose
     * the columns read and written below.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.zalvafen.video.ar.provider.RichMediaProvider/downloads");

    /**
     * Returns null for an empty projection array, an empty list when no row matches, and otherwise
     * one DownloadInfo per row, newest first. A null projection asks for all columns, and a null
     * or empty status array applies no filter. If the query itself throws, the exception is
     * printed and null is returned; if a later row throws, the rows read so far are returned.
     */
    public static ArrayList<DownloadInfo> queryDownloads(Context context, String[] projection, String[] status) {
        Logger.debug(TAG, "getDownloadsData");

        if (projection != null) {
            for (String column : projection) {
                Logger.debug(TAG, "columns = " + column);
            }
        }
        if (status != null) {
            for (String st : status) {
                Logger.debug(TAG, "status = " + st);
            }
        }

        // An empty array returns null without querying, while a null projection goes on to request
        // every column.
        if (projection != null && projection.length == 0) {
            return null;
        }

        Cursor cursor = null;
        ArrayList<DownloadInfo> infos = null;

        final ContentResolver contentResolver = context.getContentResolver();
        Logger.debug(TAG, "contentResolver == null");
        try {
            String selection = null;
            if (status != null && status.length != 0) {
                // Builds the IN list from the array text: for {"1", "2"}, Arrays.toString gives
                // "[1, 2]", the substring drops the brackets, and the selection becomes "status IN
                // ( 1, 2)". The values go into the SQL text as they are, with no selection
                // arguments, so each must already be a valid SQL literal.
                String statusAll = Arrays.toString(status);
                statusAll = statusAll.substring(1, statusAll.length() - 1);
                selection = "status IN ( " + statusAll + ")";
                cursor = contentResolver.query(DownloadsDao.CONTENT_URI, projection, selection, null, "timeStamp DESC");
            } else {
                cursor = contentResolver.query(DownloadsDao.CONTENT_URI, projection, null, null, "timeStamp DESC");
            }
            Logger.debug(TAG, "cursor == null");
            infos = new ArrayList<>();
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    // Each read looks up its column by name, so the projection must include all
                    // fifteen columns read here, and getColumnIndex gives -1 for an absent one;
                    // _id is not read, so id keeps its default.
                    DownloadInfo info = new DownloadInfo();
                    info.status = cursor.getInt(cursor.getColumnIndex("status"));
                    info.contentType = cursor.getInt(cursor.getColumnIndex("contentType"));
                    info.timeStamp = cursor.getLong(cursor.getColumnIndex("timeStamp"));
                    info.totalBytes = cursor.getLong(cursor.getColumnIndex("totalbytes"));
                    info.currentBytes = cursor.getLong(cursor.getColumnIndex("currentBytes"));
                    info.contentId = cursor.getString(cursor.getColumnIndex("contentId"));
                    info.contentName = cursor.getString(cursor.getColumnIndex("contentName"));
                    info.contentUrl = cursor.getString(cursor.getColumnIndex("contentUrl"));
                    info.fileName = cursor.getString(cursor.getColumnIndex("fileName"));
                    info.filePath = cursor.getString(cursor.getColumnIndex("filePath"));
                    info.iconUrl = cursor.getString(cursor.getColumnIndex("iconUrl"));
                    info.iconName = cursor.getString(cursor.getColumnIndex("iconName"));
                    info.iconPath = cursor.getString(cursor.getColumnIndex("iconPath"));
                    info.description = cursor.getString(cursor.getColumnIndex("description"));
                    info.videoLength = cursor.getString(cursor.getColumnIndex("videoLength"));

                    infos.add(info);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        if (infos != null) {
            Logger.debug(TAG, "getDownloadsData " + infos.toString());
        }

        return infos;
    }

    /**
     * Returns the newest row for contentId, or null when contentId is null, no row matches or the
     * query throws. The id is passed as a selection argument, and the loop breaks after the first
     * row, so older rows with the same contentId are ignored. If reading that row throws, the
     * partly filled object is returned.
     */
    public static DownloadInfo queryDownloadByContentId(Context context, String contentId) {
        Logger.debug(TAG, "getdownloadsByContentId contentId = " + contentId);
        DownloadInfo info = null;
        Cursor cursor = null;
        if (contentId != null) {
            try {
                // A null projection requests every column, which covers _id as well as the mapped
                // fields.
                cursor = context.getContentResolver().query(DownloadsDao.CONTENT_URI,
                        null, "contentId=?",
                        new String[]{contentId}, "timeStamp DESC");
                if (cursor != null && cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        info = new DownloadInfo();
                        info.id = cursor.getInt(cursor.getColumnIndex("_id"));
                        info.status = cursor.getInt(cursor.getColumnIndex("status"));
                        info.contentType = cursor.getInt(cursor.getColumnIndex("contentType"));
                        info.timeStamp = cursor.getLong(cursor.getColumnIndex("timeStamp"));
                        info.totalBytes = cursor.getLong(cursor.getColumnIndex("totalbytes"));
                        info.currentBytes = cursor.getLong(cursor.getColumnIndex("currentBytes"));
                        info.contentId = cursor.getString(cursor.getColumnIndex("contentId"));
                        info.contentName = cursor.getString(cursor.getColumnIndex("contentName"));
                        info.contentUrl = cursor.getString(cursor.getColumnIndex("contentUrl"));
                        info.fileName = cursor.getString(cursor.getColumnIndex("fileName"));
                        info.filePath = cursor.getString(cursor.getColumnIndex("filePath"));
                        info.iconUrl = cursor.getString(cursor.getColumnIndex("iconUrl"));
                        info.iconName = cursor.getString(cursor.getColumnIndex("iconName"));
                        info.iconPath = cursor.getString(cursor.getColumnIndex("iconPath"));
                        info.description = cursor.getString(cursor.getColumnIndex("description"));
                        info.videoLength = cursor.getString(cursor.getColumnIndex("videoLength"));
                        break;
                    }
                }
            } catch (Exception e) {
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        if (info != null) {
            Logger.debug(TAG, "getdownloadsByContentId " + info.toString());
        }
        return info;
    }

    /**
     * Inserts a new row built from every mapped field except id. info must not be null, because
     * its toString is called for logging first. No lookup is made beforehand, so whether a
     * contentId can appear twice depends on the provider.
     */
    public static void insertDownload(Context context, DownloadInfo info) {
        Logger.debug(TAG, "insertIntoDownloads " + info.toString());
        context.getContentResolver().insert(CONTENT_URI, toContentValues(info));
    }

    /**
     * Overwrites every mapped column of all rows whose contentId equals info.contentId and returns
     * the provider's count of changed rows. It returns 0 without calling the provider when context
     * or info is null, or when contentId is null or empty. Because the method is static
     * synchronized, calls from different threads in this process run one at a time on the
     * DownloadsDao class lock.
     */
    public static synchronized int updateDownload(Context context, DownloadInfo info) {
        if (info != null) {
            Logger.debug(TAG, "updateDownloads " + info.toString());
        }

        int update = 0;
        if (context != null && info != null && !TextUtils.isEmpty(info.contentId)) {
            update = context.getContentResolver().update(DownloadsDao.CONTENT_URI,
                    DownloadsDao.toContentValues(info),
                    "contentId=?", new String[]{info.contentId});
        }
        return update;
    }

    /**
     * Copies fifteen fields into columns named as queryDownloads reads them; id is left out, so
     * neither insert nor update writes _id.
     */
    private static ContentValues toContentValues(DownloadInfo downloadInfo) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("contentId", downloadInfo.contentId);
        contentValues.put("contentName", downloadInfo.contentName);
        contentValues.put("contentType", downloadInfo.contentType);
        contentValues.put("contentUrl", downloadInfo.contentUrl);
        contentValues.put("currentBytes", downloadInfo.currentBytes);
        contentValues.put("totalbytes", downloadInfo.totalBytes);
        contentValues.put("fileName", downloadInfo.fileName);
        contentValues.put("filePath", downloadInfo.filePath);
        contentValues.put("iconUrl", downloadInfo.iconUrl);
        contentValues.put("iconName", downloadInfo.iconName);
        contentValues.put("iconPath", downloadInfo.iconPath);
        contentValues.put("status", downloadInfo.status);
        contentValues.put("timeStamp", downloadInfo.timeStamp);
        contentValues.put("description", downloadInfo.description);
        contentValues.put("videoLength", downloadInfo.videoLength);
        return contentValues;
    }



}
