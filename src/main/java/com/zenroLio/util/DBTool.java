/*
 * Keeps opened SQLite databases in a static map keyed by name for reuse. createDB replaces any
 * earlier entry for the same name, and findDB returns null until createDB has run for that name.
 */
package com.zenroLio.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;

public class DBTool {
	/**
	 * sqlDatabase map with name.
	 */
	private static HashMap<String,SQLiteDatabase> map 
		= new HashMap<String,SQLiteDatabase>();
	public static SQLiteDatabase createDB(String dbName,Context c){
		SQLiteDatabase db = c.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
		map.put(dbName, db);
		return db;
	}
	public static SQLiteDatabase findDB(String dbName){
		return map.get(dbName);
	}
	
	/**
	 * The replacements are regex replacement strings, so backslashes collapse once more; for
	 * example a single quote becomes two, turning it's into it''s.
	 */
	public static String TransactSQLInjection(String str) {   
		return str.replaceAll("\\\\", "\\\\\\\\\\\\\\\\").replaceAll("'", "\\''").replaceAll("_", "\\\\_").replaceAll("\"", "\\\\\"");   
	} 
}
