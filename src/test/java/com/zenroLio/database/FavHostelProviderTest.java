/*
 * Checks the favourite-hostel provider through the ContentResolver. Rows go in by insert and come
 * back from the table URI in name order or from a row URI alone. Rows can then be updated or
 * deleted by row URI or by selection.
 */
package com.zenroLio.database;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FavHostelProviderTest {

	private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

	private Uri insert(String name) {
		ContentValues values = new ContentValues();
		values.put(Tables.FavHostel.Columns.NAME, name);
		values.put(Tables.FavHostel.Columns.RATE, "8.0");
		return resolver.insert(Tables.FavHostel.CONTENT_URI, values);
	}

	/**
	 * Each name gets a trailing ';' so a whole cursor compares as one string; no rows give "".
	 */
	private String names(Uri uri) {
		Cursor cursor = resolver.query(uri, null, null, null, null);
		StringBuilder names = new StringBuilder();
		while (cursor.moveToNext()) {
			names.append(cursor.getString(cursor.getColumnIndexOrThrow(Tables.FavHostel.Columns.NAME))).append(';');
		}
		cursor.close();
		return names.toString();
	}

	@Test
	public void servesAllRowsInNameOrderAndOneRowById() {
		Uri westLake = insert("杭州西湖青旅");
		Uri bund = insert("上海外滩青旅");
		Uri quote = insert("O'Neil's \"Hostel\"");
		// The expected order is plain code-point order: 'O' (U+004F), then 上 (U+4E0A), then 杭
		// (U+676D). The quoted name checks that both quote kinds come back unchanged.
		assertEquals("O'Neil's \"Hostel\";上海外滩青旅;杭州西湖青旅;", names(Tables.FavHostel.CONTENT_URI));
		assertEquals("上海外滩青旅;", names(bund));

		ContentValues rate = new ContentValues();
		rate.put(Tables.FavHostel.Columns.RATE, "9.5");
		assertEquals(1, resolver.update(westLake, rate, null, null));
		Cursor cursor = resolver.query(westLake, new String[] { Tables.FavHostel.Columns.RATE }, null, null, null);
		cursor.moveToFirst();
		assertEquals("9.5", cursor.getString(0));
		cursor.close();

		assertEquals(1, resolver.delete(quote, null, null));
		// The selection with a ? argument removes the one row of that name.
		assertEquals(1, resolver.delete(Tables.FavHostel.CONTENT_URI, Tables.FavHostel.Columns.NAME + "=?", new String[] { "上海外滩青旅" }));
		assertEquals("杭州西湖青旅;", names(Tables.FavHostel.CONTENT_URI));
	}
}
