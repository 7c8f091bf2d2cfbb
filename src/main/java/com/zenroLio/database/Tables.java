/*
 * Defines the constants for the FavHostel SQLite table: its column names, a content URI under
 * AUTHORITY, the default sort order, and the SQL to create and drop the table.
 */
package com.zenroLio.database;

import android.net.Uri;
import android.provider.BaseColumns;

public class Tables
{
    public static final String AUTHORITY = "com.zenrolio.androidclient.provider";

    static public class FavHostel
    {
        static public class Columns
            implements BaseColumns
        {

            static public final String NAME = "name";
            static public final String RATE = "averRating";
            /**
             * These strings are the stored column names, so renaming one breaks tables that
             * already exist, because CREATE TABLE IF NOT EXISTS leaves an existing table
             * unchanged.
             */
            static public final String IMAGE_URL = "imegeUrl";
            static public final String BOOK_URL = "bookUrl";
            static public final String DESCRIPTION = "description";

            static public final String REMARK = "remark";
            static public final String ADDRESS = "address";

        }
        
        static public final String TABLE_NAME = "FavHostel";

        static public final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/favHostel");
        static public final String DEFAULT_SORT_ORDER = Columns.NAME + " ASC";
        /**
         * _ID from BaseColumns is the integer primary key; every other column, rating included, is
         * TEXT, so any sort on rating compares strings.
         */
        static public final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" + BaseColumns._ID + " INTEGER PRIMARY KEY,"
                + Columns.NAME + " TEXT ," + Columns.RATE + " TEXT," + Columns.IMAGE_URL + " TEXT," + Columns.BOOK_URL + " TEXT,"
                + Columns.DESCRIPTION + " TEXT," + Columns.REMARK + " TEXT," + Columns.ADDRESS + " TEXT);";
        
        static public final String DROP_TABLE_SQL = "DROP TABLE IF EXISTS " + TABLE_NAME;
    }
}
