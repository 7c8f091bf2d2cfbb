/*
 * Shared values for the app: the update endpoint, external-storage cache paths, the SQLite
 * database file name and the favourites table schema used by HostelDB.
 */
package com.zenroLio.util;

import android.os.Environment;

import java.io.File;

public interface Constants {

	String UPDATE_URL = "http://api.sampleco.example/update_qinglv.php";
	
	String CACHE_HOME = Environment.getExternalStorageDirectory().getAbsolutePath()+File.separator
			+"zenroLio" + File.separator;
	
	String CACHE_IMAGE = "imageCache" + File.separator;
	
	String FAVOURITE_TABLE = "favourite_table";
	
	/**
	 * IF NOT EXISTS lets this run on each database open; name is the primary key, so two
	 * favourites cannot share a name.
	 */
	String SQL_CREATE_TABLE_FAVOURITE_TABLE
	= "CREATE TABLE IF NOT EXISTS " + FAVOURITE_TABLE
	+ "(name TEXT PRIMARY KEY,"
	+ "averRating TEXT,"
	+ "bookUrl TEXT,"
	+ "description TEXT,"
	+ "remark TEXT"
	+ ");";
	
	String HOSTEL_DB = "hostel.db";
}
