/*
 * Stores favourite hostels in one SQLite table and serves them through a ContentProvider. The
 * collection URI reaches every row, and a URI ending in a number reaches the row with that _id.
 * query, delete and update share two helpers that add an "_id=?" condition and its argument for a
 * single-row URI. Each write notifies observers so cursors from query can refresh, and unknown
 * URIs raise IllegalArgumentException.
 */
package com.zenroLio.database;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.zenroLio.util.Constants;

/**
 * Serves Tables.FavHostel under Tables.AUTHORITY: all rows at CONTENT_URI, one row at
 * CONTENT_URI/#.
 */
public class FavHostelProvider extends ContentProvider
{
    private static final int FAV_HOSTELS = 1;
    private static final int FAV_HOSTEL_ID = 2;
    /**
     * With NO_MATCH as the root code, any URI outside the two patterns matches to NO_MATCH, which
     * match() turns into an exception.
     */
    private static final UriMatcher sMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static
    {
        sMatcher.addURI(Tables.AUTHORITY, "favHostel", FAV_HOSTELS);
        sMatcher.addURI(Tables.AUTHORITY, "favHostel/#", FAV_HOSTEL_ID);
    }

    private SQLiteOpenHelper mHelper;

    private static class DatabaseHelper extends SQLiteOpenHelper
    {
        DatabaseHelper(Context context)
        {
            // Version 1 of the database named in Constants. Raising the number runs onUpgrade.
            super(context, Constants.HOSTEL_DB, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db)
        {
            db.execSQL(Tables.FavHostel.CREATE_TABLE_SQL);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
        {
            // An upgrade drops the table, and with it every saved favourite, before recreating it.
            db.execSQL(Tables.FavHostel.DROP_TABLE_SQL);
            db.execSQL(Tables.FavHostel.CREATE_TABLE_SQL);
        }
    }

    @Override
    public boolean onCreate()
    {
        mHelper = new DatabaseHelper(getContext());
        return true;
    }

    /** Narrows a selection to the row a CONTENT_URI/# names, by a bound argument. */
    private static String selectionFor(Uri uri, String selection)
    {
        if (match(uri) == FAV_HOSTEL_ID)
        {
            // Example: CONTENT_URI/7 with selection "name=?" and args ["A"] becomes "(name=?) AND
            // (_id=?)" with args ["A", "7"]. With no selection, only "_id=?" remains. This helper
            // and argumentsFor must both run so that placeholders and arguments stay paired.
            return DatabaseUtils.concatenateWhere(selection, BaseColumns._ID + "=?");
        }
        return selection;
    }

    private static String[] argumentsFor(Uri uri, String[] selectionArgs)
    {
        if (match(uri) == FAV_HOSTEL_ID)
        {
            return DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] { uri.getLastPathSegment() });
        }
        return selectionArgs;
    }

    private static int match(Uri uri)
    {
        int code = sMatcher.match(uri);
        if (code == UriMatcher.NO_MATCH)
        {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return code;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
    {
        // A null or empty sort order falls back to DEFAULT_SORT_ORDER.
        Cursor cursor = mHelper.getReadableDatabase().query(Tables.FavHostel.TABLE_NAME, projection,
                selectionFor(uri, selection), argumentsFor(uri, selectionArgs), null, null,
                TextUtils.isEmpty(sortOrder) ? Tables.FavHostel.DEFAULT_SORT_ORDER : sortOrder);
        // Registers the cursor for change notices on this URI, which the notifyChange calls below
        // raise.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri)
    {
        return match(uri) == FAV_HOSTEL_ID ? "vnd.android.cursor.item/vnd.zenrolio.favhostel"
                : "vnd.android.cursor.dir/vnd.zenrolio.favhostel";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values)
    {
        // Only the collection URI accepts inserts. A row URI is refused even though it matches a
        // pattern.
        if (match(uri) != FAV_HOSTELS)
        {
            throw new IllegalArgumentException("Cannot insert into " + uri);
        }
        long id = mHelper.getWritableDatabase().insert(Tables.FavHostel.TABLE_NAME, null, values);
        // The returned URI names the new row by the id that SQLite assigned.
        Uri row = ContentUris.withAppendedId(Tables.FavHostel.CONTENT_URI, id);
        getContext().getContentResolver().notifyChange(row, null);
        return row;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs)
    {
        int count = mHelper.getWritableDatabase().delete(Tables.FavHostel.TABLE_NAME,
                selectionFor(uri, selection), argumentsFor(uri, selectionArgs));
        // Notifies the URI as given, so observers of either that row URI or the collection hear
        // about changes made through it.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
    {
        int count = mHelper.getWritableDatabase().update(Tables.FavHostel.TABLE_NAME, values,
                selectionFor(uri, selection), argumentsFor(uri, selectionArgs));
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }
}
