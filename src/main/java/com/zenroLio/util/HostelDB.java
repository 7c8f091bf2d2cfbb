/*
 * Returns the shared hostel database, opening it and creating the favourites table on the first
 * call.
 */
package com.zenroLio.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class HostelDB {
	public static SQLiteDatabase getDB(Context c){
		SQLiteDatabase db = DBTool.findDB(Constants.HOSTEL_DB);
		if(db == null){
			db = DBTool.createDB(Constants.HOSTEL_DB, c);
			db.execSQL(Constants.SQL_CREATE_TABLE_FAVOURITE_TABLE);
		}
		return db;
	}
}
