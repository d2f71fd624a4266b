/*
 * Exposes four SQLite tables (newsfeed, shoksabha, classifiedfeed, swaroopfeed) through one
 * authority, each as a directory URI and a numeric item URI. Every method first maps the URI to a
 * code with the shared static matcher. It then switches on that code to pick the table and, for
 * item codes, adds an _id condition taken from the last path segment. The DatabaseHandler built in
 * onCreate supplies the database to every call, so onCreate must run first. Writes call
 * notifyChange on the URI, and query registers that same URI on the returned cursor, so open
 * cursors learn of changes.
 */
package com.renrenix.bks.data;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

public class AppContentProvider extends ContentProvider{
    /**
     * Shared by all four content URIs and every matcher entry, so changing it changes all of them
     * together.
     */
    private static final String AUTHORITY = "com.renrenix.bks.data.AppContentProvider";
    private static final String NEWS_BASE_PATH = "newsall";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/"+ NEWS_BASE_PATH);
    public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/mt-newsall";
    public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/mt-news";
    /**
     * getType, delete, insert, query and update all switch on these codes, so each must stay
     * unique across the four tables.
     */
    public static final int NEWS = 100;
    public static final int NEWS_ID = 110;

    private static final String PRATHNA_BASE_PATH = "prathnas";
    public static final Uri CONTENT_URI_PRATHNAS = Uri.parse("content://" + AUTHORITY + "/"+ PRATHNA_BASE_PATH);
    public static final String CONTENT_TYPE_PRATHNAS = ContentResolver.CURSOR_DIR_BASE_TYPE + "/mt-prathnas";
    public static final String CONTENT_ITEM_TYPE_PRATHNA = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/mt-prathna";
    public static final int PRATHNAS = 120;
    public static final int PRATHNA_ID = 130;

    private static final String CLASSIFIED_BASE_PATH = "classifieds";
    public static final Uri CONTENT_URI_CLASSIFIED = Uri.parse("content://" + AUTHORITY + "/"+ CLASSIFIED_BASE_PATH);
    public static final String CONTENT_TYPE_CLASSIFIEDS = ContentResolver.CURSOR_DIR_BASE_TYPE + "/mt-classifieds";
    public static final String CONTENT_ITEM_TYPE_CLASSIFIED = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/mt-classified";
    public static final int CLASSIFIEDS = 140;
    public static final int CLASSIFIED_ID = 150;

    private static final String SWAROOP_BASE_PATH = "swaroops";
    public static final Uri CONTENT_URI_SWAROOP = Uri.parse("content://" + AUTHORITY + "/"+ SWAROOP_BASE_PATH);
    public static final String CONTENT_TYPE_SWAROOPS = ContentResolver.CURSOR_DIR_BASE_TYPE + "/mt-swaroops";
    public static final String CONTENT_ITEM_TYPE_SWAROOP = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/mt-swaroop";
    public static final int SWAROOPS = 160;
    public static final int SWAROOP_ID = 170;

    /**
     * NO_MATCH is what match returns for an unregistered URI, which sends delete, query, update
     * and getType to their default branch.
     */
    private static final UriMatcher sURIMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // The "#" pattern matches only a numeric segment, so for an item code the last path
        // segment is always digits: a URI ending in newsall/42 gives NEWS_ID with id 42, while
        // newsall/abc matches nothing.
        sURIMatcher.addURI(AUTHORITY, NEWS_BASE_PATH, NEWS);
        sURIMatcher.addURI(AUTHORITY, NEWS_BASE_PATH + "/#", NEWS_ID);
        sURIMatcher.addURI(AUTHORITY, PRATHNA_BASE_PATH, PRATHNAS);
        sURIMatcher.addURI(AUTHORITY, PRATHNA_BASE_PATH + "/#", PRATHNA_ID);
        sURIMatcher.addURI(AUTHORITY, CLASSIFIED_BASE_PATH, CLASSIFIEDS);
        sURIMatcher.addURI(AUTHORITY, CLASSIFIED_BASE_PATH + "/#", CLASSIFIED_ID);
        sURIMatcher.addURI(AUTHORITY, SWAROOP_BASE_PATH, SWAROOPS);
        sURIMatcher.addURI(AUTHORITY, SWAROOP_BASE_PATH + "/#", SWAROOP_ID);
    }

    /**
     * Created once in onCreate and shared by every call; each method asks it for a readable or
     * writable database per call.
     */
    private DatabaseHandler mDB;
    /**
     * Directory codes pass the caller's selection straight through, so a null selection deletes
     * every row of that table, while item codes restrict the delete to one _id. Returns the row
     * count from SQLiteDatabase.delete.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int uriType = sURIMatcher.match(uri);
        SQLiteDatabase sqlDB = mDB.getWritableDatabase();
        int rowsAffected = 0;
        switch (uriType) {
            case NEWS_ID:
                // Declared here but reused by the later item cases, because all cases share one
                // switch scope.
                String id = uri.getLastPathSegment();
                if (TextUtils.isEmpty(selection)) {
                    rowsAffected = sqlDB.delete("newsfeed",
                            "_id=" + id, null);
                } else {
                    // The caller's selection, in brackets, is joined with the id by "and".
                    // selectionArgs still bind the caller's "?" slots only.
                    rowsAffected = sqlDB.delete("newsfeed",
                            "(" + selection + ") and _id=" + id, selectionArgs);
                }
                break;
            case NEWS:
                rowsAffected = sqlDB.delete("newsfeed", selection, selectionArgs);
                break;
            case PRATHNA_ID:
                id = uri.getLastPathSegment();
                if (TextUtils.isEmpty(selection)) {
                    rowsAffected = sqlDB.delete("shoksabha",
                            "_id=" + id, null);
                } else {
                    // Same pattern as NEWS_ID against shoksabha: a URI ending in prathnas/42 with
                    // selection "flag=?" deletes where "(flag=?) and _id=42".
                    rowsAffected = sqlDB.delete("shoksabha",
                            "(" + selection + ") and _id=" + id, selectionArgs);
                }
                break;
            case PRATHNAS:
                rowsAffected = sqlDB.delete("shoksabha", selection, selectionArgs);
                break;
            case CLASSIFIEDS:
                rowsAffected = sqlDB.delete("classifiedfeed", selection, selectionArgs);
                break;
            case CLASSIFIED_ID:
                id = uri.getLastPathSegment();
                if (TextUtils.isEmpty(selection)) {
                    rowsAffected = sqlDB.delete("classifiedfeed",
                            "_id=" + id, null);
                } else {
                    rowsAffected = sqlDB.delete("classifiedfeed",
                            "(" + selection + ") and _id=" + id, selectionArgs);
                }
                break;
            case SWAROOPS:
                rowsAffected = sqlDB.delete("swaroopfeed", selection, selectionArgs);
                break;
            case SWAROOP_ID:
                id = uri.getLastPathSegment();
                if (TextUtils.isEmpty(selection)) {
                    rowsAffected = sqlDB.delete("swaroopfeed",
                            "_id=" + id, null);
                } else {
                    rowsAffected = sqlDB.delete("swaroopfeed",
                            "(" + selection + ") and _id=" + id, selectionArgs);
                }
                break;
            default:
                // Thrown before any notification, so an unknown URI changes nothing and notifies
                // no one.
                throw new IllegalArgumentException("Unknown or Invalid URI " + uri);
        }
        // Fires even when zero rows were deleted; cursors registered on this URI by query are told
        // their data changed.
        this.getContext().getContentResolver().notifyChange(uri, null);
        return rowsAffected;
    }

    /**
     * Maps each code to its directory or item MIME type; an unmatched URI yields null rather than
     * an exception, unlike delete, query and update.
     */
    @Override
    public String getType(Uri uri) {
        switch (sURIMatcher.match(uri)){
            case NEWS:
                return CONTENT_TYPE;
            case NEWS_ID:
                return CONTENT_ITEM_TYPE;
            case PRATHNAS:
                return CONTENT_TYPE_PRATHNAS;
            case PRATHNA_ID:
                return CONTENT_ITEM_TYPE_PRATHNA;
            case CLASSIFIEDS:
                return CONTENT_TYPE_CLASSIFIEDS;
            case CLASSIFIED_ID:
                return CONTENT_ITEM_TYPE_CLASSIFIED;
            case SWAROOPS:
                return CONTENT_TYPE_SWAROOPS;
            case SWAROOP_ID:
                return CONTENT_ITEM_TYPE_SWAROOP;
            default:
                return null;
        }
    }

    /**
     * Accepts only directory URIs. An item or unknown URI hits no case and leaves id at 0, so it
     * ends in the SQLException below. SQLiteDatabase.insert returns -1 on failure, which the same
     * check also rejects.
     */
    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        int uriType = sURIMatcher.match(uri);
        SQLiteDatabase sqlDB = mDB.getWritableDatabase();
        long id = 0;
        switch (uriType) {
            case PRATHNAS:
                id = sqlDB.insert("shoksabha", null, contentValues);
                break;
            case NEWS:
                id = sqlDB.insert("newsfeed", null, contentValues);
                break;
            case CLASSIFIEDS:
                id = sqlDB.insert("classifiedfeed", null, contentValues);
                break;
            case SWAROOPS:
                id = sqlDB.insert("swaroopfeed", null, contentValues);
                break;
        }
        if (id > 0)
        {
            // The new row's URI is the directory URI plus the row id, so prathnas with id 7 gives
            // prathnas/7. The change is announced on the directory URI, not on the new item URI.
            Uri _uri = ContentUris.withAppendedId(uri, id);
            this.getContext().getContentResolver().notifyChange(uri, null);
            return _uri;
        }
        throw new SQLException("Failed to insert row into " + uri);
    }

    @Override
    public boolean onCreate() {
        // Only constructs the handler; returning true tells the framework the provider loaded.
        mDB = new DatabaseHandler(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // One builder serves every table despite its name. setTables picks the table, and
        // appendWhere adds the _id condition, which the builder ANDs with the caller's selection.
        SQLiteQueryBuilder newsQuery = new SQLiteQueryBuilder();
        switch (sURIMatcher.match(uri))
        {
            case NEWS:
                newsQuery.setTables("newsfeed");
                break;
            case NEWS_ID:
                newsQuery.setTables("newsfeed");
                newsQuery.appendWhere("_id=" + uri.getLastPathSegment());
                break;
            case PRATHNAS:
                newsQuery.setTables("shoksabha");
                break;
            case PRATHNA_ID:
                newsQuery.setTables("shoksabha");
                newsQuery.appendWhere("_id=" + uri.getLastPathSegment());
                break;
            case CLASSIFIEDS:
                newsQuery.setTables("classifiedfeed");
                break;
            case CLASSIFIED_ID:
                newsQuery.setTables("classifiedfeed");
                newsQuery.appendWhere("_id=" + uri.getLastPathSegment());
                break;
            case SWAROOPS:
                newsQuery.setTables("swaroopfeed");
                break;
            case SWAROOP_ID:
                newsQuery.setTables("swaroopfeed");
                newsQuery.appendWhere("_id=" + uri.getLastPathSegment());
                break;
            default:
                throw new IllegalArgumentException("Unknown URI");
        }
        SQLiteDatabase db = mDB.getReadableDatabase();
        // groupBy and having are null; sortOrder passes through as given, and null leaves the
        // order to SQLite.
        Cursor c = newsQuery.query(db, projection, selection, selectionArgs,null, null, sortOrder);
        // Ties the cursor to the requested URI, so a later notifyChange from insert, update or
        // delete reaches whoever observes this cursor, such as a CursorLoader that then
        // re-queries.
        c.setNotificationUri(this.getContext().getContentResolver(), uri);
        return c;
    }

    /**
     * Mirrors delete but puts the id first: a URI ending in newsall/42 with selection "flag=?"
     * updates where "_id=42 AND (flag=?)". Directory codes with a null selection update every row.
     * Returns the count from SQLiteDatabase.update.
     */
    @Override
    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        int uriType = sURIMatcher.match(uri);
        SQLiteDatabase sqlDB = mDB.getWritableDatabase();
        int rowsUpdated = 0;
        switch (uriType) {
            case NEWS:
                rowsUpdated = sqlDB.update("newsfeed", contentValues, selection, selectionArgs);
                break;
            case NEWS_ID:
                String id = uri.getLastPathSegment();
                StringBuilder modSelection = new StringBuilder("_id=" + id);
                if (!TextUtils.isEmpty(selection)) {
                    // The brackets keep an OR inside the caller's selection from escaping the id
                    // filter; selectionArgs bind only the caller's "?" slots.
                    modSelection.append(" AND (" + selection + ")");
                }
                rowsUpdated = sqlDB.update("newsfeed", contentValues, modSelection.toString(), selectionArgs);
                break;
            case PRATHNAS:
                rowsUpdated = sqlDB.update("shoksabha", contentValues, selection, selectionArgs);
                break;
            case PRATHNA_ID:
                id = uri.getLastPathSegment();
                modSelection = new StringBuilder("_id=" + id);
                if (!TextUtils.isEmpty(selection)) {
                    modSelection.append(" AND (" + selection + ")");
                }
                rowsUpdated = sqlDB.update("shoksabha", contentValues, modSelection.toString(), selectionArgs);
                break;
            case CLASSIFIEDS:
                rowsUpdated = sqlDB.update("classifiedfeed", contentValues, selection, selectionArgs);
                break;
            case CLASSIFIED_ID:
                id = uri.getLastPathSegment();
                modSelection = new StringBuilder("_id=" + id);
                if (!TextUtils.isEmpty(selection)) {
                    modSelection.append(" AND (" + selection + ")");
                }
                rowsUpdated = sqlDB.update("classifiedfeed", contentValues, modSelection.toString(), selectionArgs);
                break;
            case SWAROOPS:
                rowsUpdated = sqlDB.update("swaroopfeed", contentValues, selection, selectionArgs);
                break;
            case SWAROOP_ID:
                id = uri.getLastPathSegment();
                modSelection = new StringBuilder("_id=" + id);
                if (!TextUtils.isEmpty(selection)) {
                    modSelection.append(" AND (" + selection + ")");
                }
                rowsUpdated = sqlDB.update("swaroopfeed", contentValues, modSelection.toString(), selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI");
        }
        // Reached only for matched codes and sent even when no row changed.
        this.getContext().getContentResolver().notifyChange(uri, null);
        return rowsUpdated;
    }
}
