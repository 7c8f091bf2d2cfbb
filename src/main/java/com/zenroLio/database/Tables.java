package com.zenroLio.database;

import android.net.Uri;
import android.provider.BaseColumns;

public class Tables
{
    /**
     * Provider authority for the favourites content URI.
     */
    public static final String AUTHORITY = "com.zenrolio.androidclient.provider";

    public Tables()
    {
    }

    static public class FavHostel
    {
        static public class Columns
            implements BaseColumns
        {

            static public final String NAME = "name";
            static public final String RATE = "averRating";
            /**
             * The stored column name is "imegeUrl" and must be used exactly as spelled.
             */
            static public final String IMAGE_URL = "imegeUrl";
            static public final String BOOK_URL = "bookUrl";
            static public final String DESCRIPTION = "description";

            static public final String REMARK = "remark";
            static public final String ADDRESS = "address";

        }
        
        static public final String TABLE_NAME = "FavHostel";

        /**
         * Uses the authority as a literal, so it must be kept equal to AUTHORITY.
         */
        static public final Uri CONTENT_URI = Uri.parse((new StringBuilder("content://")).append("com.zenrolio.androidclient.provider").append("/favHostel").toString());
        /**
         * Sorts on the NAME column.
         */
        static public final String DEFAULT_SORT_ORDER = "name ASC";
        /**
         * Column names here are literals and must stay equal to the Columns constants, or queries
         * using those constants will not find the columns.
         */
        static public final String CREATE_TABLE_SQL = (new StringBuilder("CREATE TABLE IF NOT EXISTS ")).append("FavHostel").append("(").append(android.provider.BaseColumns._ID).append(" INTEGER PRIMARY KEY,").append("name").append(" TEXT ,").append("averRating").append(" TEXT,").append("imegeUrl").append(" TEXT,").append("bookUrl").append(" TEXT,").append("description").append(" TEXT,").append("remark").append(" TEXT,").append("address").append(" TEXT);").toString();
        
        static public final String DROP_TABLE_SQL = (new StringBuilder("DROP TABLE IF EXISTS ")).append("FavHostel").toString();
    }
}
