/*
 * Exposes a SQLite database through a content provider, with downloads as the only table it reads
 * or writes. The static matcher turns a URI into an integer code. Codes 1 and 2, the downloads
 * collection and one download, drive delete, insert, query, update and getType; the other
 * registered paths match but fall outside those methods' cases. Insert and update stamp timeStamp
 * with the current time, which query sorts on by default. Delete and insert fire change
 * notifications on their URIs and query registers its cursor on its URI, so open cursors can
 * reload.
 */
package com.zalvafen.video.ar.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.zalvafen.video.ar.utils.Logger;

public class DBProvider extends ContentProvider {
    /**
     * Shared by all instances and filled once in the static block below.
     */
    private static final UriMatcher uriMatcher;
    /**
     * Created in onCreate; every read and write opens its database through it.
     */
    private DatabaseHelper dbHelper;

    static  {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

        // All paths share one authority; each item code is its collection code plus one, for
        // example downloads is 1 and downloads/# is 2.
        uriMatcher.addURI("com.zalvafen.video.ar.provider.RichMediaProvider", "history", 21);
        uriMatcher.addURI("com.zalvafen.video.ar.provider.RichMediaProvider", "history/#", 22);
        uriMatcher.addURI("com.zalvafen.video.ar.provider.RichMediaProvider", "downloads", 1);
        uriMatcher.addURI("com.zalvafen.video.ar.provider.RichMediaProvider", "downloads/#", 2);

        uriMatcher.addURI("com.zalvafen.video.ar.provider.RichMediaProvider", "titleitem", 51);
        uriMatcher.addURI("com.zalvafen.video.ar.provider.RichMediaProvider", "titleitem/#", 52);

        uriMatcher.addURI("com.zalvafen.video.ar.provider.RichMediaProvider", "feedback", 61);
        uriMatcher.addURI("com.zalvafen.video.ar.provider.RichMediaProvider", "feedback/#", 62);

        uriMatcher.addURI("com.zalvafen.video.ar.provider.RichMediaProvider", "message", 71);
        uriMatcher.addURI("com.zalvafen.video.ar.provider.RichMediaProvider", "message/#", 72);

        uriMatcher.addURI("com.zalvafen.video.ar.provider.RichMediaProvider", "homepagecachebean", 81);
        uriMatcher.addURI("com.zalvafen.video.ar.provider.RichMediaProvider", "homepagecachebean/#", 82);
        uriMatcher.addURI("com.zalvafen.video.ar.provider.RichMediaProvider", "homepagecachechild", 91);
        uriMatcher.addURI("com.zalvafen.video.ar.provider.RichMediaProvider", "homepagecachechild/#", 92);


        uriMatcher.addURI("com.zalvafen.video.ar.provider.RichMediaProvider", "LiveChannels", 101);
        uriMatcher.addURI("com.zalvafen.video.ar.provider.RichMediaProvider", "LiveChannels/#", 102);

        uriMatcher.addURI("com.zalvafen.video.ar.provider.RichMediaProvider", "LiveSchedule", 111);
        uriMatcher.addURI("com.zalvafen.video.ar.provider.RichMediaProvider", "LiveSchedule/#", 112);

        uriMatcher.addURI("com.zalvafen.video.ar.provider.RichMediaProvider", "FreeLiveId",121);
        uriMatcher.addURI("com.zalvafen.video.ar.provider.RichMediaProvider", "FreeLiveId/#", 122);

        uriMatcher.addURI("com.zalvafen.video.ar.provider.RichMediaProvider", "FreeProductId",131);
        uriMatcher.addURI("com.zalvafen.video.ar.provider.RichMediaProvider", "FreeProductId/#", 132);

    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        int count = 0;

        switch (uriMatcher.match(uri)) {
            case 1:
                count = db.delete("downloads", selection,
                        selectionArgs);
                break;
            case 2:
                // For the path downloads/42 the segments are downloads and 42, so get(1) is 42 and
                // rows whose contentId is 42 are deleted; the number is compared with contentId,
                // not _id.
                String documentId = uri.getPathSegments().get(1);
                count = db.delete("downloads", "contentId=?", new String[]{documentId});
                break;
        }

        // Fires for every URI, even when no case matched and count stays 0.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        switch(uriMatcher.match(uri)) {
            case 1:
                return "vnd.android.cursor.dir/downloads";
            case 2:
                return "vnd.android.cursor.item/downloads";
            default:
                // Only the downloads URIs have a MIME type; the other registered paths throw here.
                throw new IllegalArgumentException("Unsupported URI: "+uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Logger.debug("DBProvider", "insert " + values.toString());
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        long rowId = 0;
        Logger.debug("DBProvider", "insert url " + uriMatcher.match(uri));
        try {
            switch (uriMatcher.match(uri)) {
                case 1:
                        // Stamped so that the default query order, newest timeStamp first, puts
                        // the new row at the top.
                        values.put("timeStamp", Long.valueOf(System.currentTimeMillis()));
                    rowId = db.insert("downloads",null, values);
                    break;
            }

        } catch (Throwable e) {
            // SQLiteDatabase.insert itself returns -1 when an insert fails, such as a repeated
            // contentId hitting the UNIQUE constraint; a thrown error becomes 0 here, so both
            // cases reach the null return.
            rowId = 0L;
        }

        if (rowId > 0L) {
            // For new row 7 on the downloads URI, the returned and notified URI is downloads/7.
            Uri insertUri = ContentUris.withAppendedId(uri, rowId);

            getContext().getContentResolver().notifyChange(insertUri, null);
            return insertUri;
        }

        return null;
    }

    @Override
    public boolean onCreate() {
        this.dbHelper = new DatabaseHelper(getContext());
        // Returning true marks the provider as loaded; SQLiteOpenHelper opens the database file
        // only on the first getWritableDatabase or getReadableDatabase call.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Logger.debug("DBProvider", "query uri = " + uri);

        if (projection != null) {
            for (String pro : projection) {
                Logger.debug("DBProvider", "projection = " + pro);
            }
        }

        Logger.debug("DBProvider", "selection = " + selection);
        if (selectionArgs != null) {
            for (String selArg : selectionArgs) {
                Logger.debug("DBProvider", "selectionArgs = " + selArg);
            }
        }

        Logger.debug("DBProvider", "sortOrder = " + sortOrder);
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        int match = uriMatcher.match(uri);
        switch (match) {
            case 1:
                qb.setTables("downloads");
                break;
            case 2:
                qb.setTables("downloads");
                // The id segment goes straight into the WHERE clause, and the # pattern only
                // matches a numeric segment; unlike delete and update, this single-item query
                // compares it with _id, not contentId.
                qb.appendWhere("_id=" + uri.getPathSegments().get(1));
                break;
            case 62:
                break;
            default:
                // Unknown URIs are only logged, not thrown, and the method carries on to the
                // query.
                Logger.debug("DBProvider", (new IllegalArgumentException("Unknown URI " + uri)).toString());
        }

        String orderBy;
        if (TextUtils.isEmpty(sortOrder)) {
            // Newest first, by the timeStamp that insert and update write.
            orderBy = "timeStamp DESC";
        } else {
            orderBy = sortOrder;
        }

        SQLiteDatabase db = this.dbHelper.getReadableDatabase();
        Cursor c = qb.query(db, projection, selection, selectionArgs, null, null, orderBy);
        // Lets the cursor observe the notifyChange calls that delete and insert make on matching
        // URIs.
        c.setNotificationUri(this.getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        int count = 0;

        switch (uriMatcher.match(uri)) {
            case 1:
                    // Each update refreshes timeStamp, so an edited download moves to the top of
                    // the default order.
                    values.put("timeStamp", Long.valueOf(System.currentTimeMillis()));
                count = db.update("downloads", values, selection, selectionArgs);
                break;
            case 2:
                    values.put("timeStamp", Long.valueOf(System.currentTimeMillis()));
                // As in delete, the trailing number is compared with contentId.
                String documentId = uri.getPathSegments().get(1);
                count = db.update("downloads", values, "contentId=?", new String[]{documentId});
                break;
        }

        return count;
    }

    /**
     * Opens richmedia.db at schema version 9 and creates the downloads table when the file is
     * first made.
     */
    private class DatabaseHelper extends SQLiteOpenHelper {

        public DatabaseHelper(Context context) {
            super(context, "richmedia.db", null, 9);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {

            // contentId is UNIQUE NOT NULL, so SQLite rejects an insert that lacks it or repeats
            // an existing id.
            db.execSQL("CREATE TABLE downloads (_id INTEGER PRIMARY KEY,contentId TEXT UNIQUE NOT NULL,"
                    + "contentName TEXT,contentType INTEGER,"
                    + "contentUrl TEXT,currentBytes LONG,"
                    + "totalbytes LONG,fileName TEXT,"
                    + "filePath TEXT,"
                    + "iconUrl TEXT,"
                    + "iconName TEXT,"
                    + "iconPath TEXT,"
                    + "videoLength TEXT,"
                    + "description TEXT,"
                    + "status INTEGER,"
                    + "timeStamp LONG"
                    + ");");

         }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }
    }


}
