/*
 * Lists the hostels saved as favourites and opens the detail screen for a tapped one. onResume
 * rebuilds the list from the FavHostel provider each time the screen returns, so rows added or
 * removed on the detail screen show up on return. An empty list shows favEmptyTips through the
 * ListView's empty view.
 */
package com.zenroLio.activities;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenroLio.R;
import com.zenroLio.adapter.HostelAdapter;
import com.zenroLio.data.Hostel;
import com.zenroLio.database.Tables;

import java.util.ArrayList;
import java.util.List;

public class FavoriteActivity extends Activity implements View.OnClickListener {
	private ListView mHostelList;
	/**
	 * Owned by this activity and handed to each new HostelAdapter. Refilling it and setting a
	 * fresh adapter keeps the rows and the click positions in step.
	 */
	private final List<Hostel> mHostels = new ArrayList<Hostel>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.favorite_layout);
		((TextView) findViewById(R.id.tvHeader)).setText(R.string.str_favourite);
		findViewById(R.id.btnFav).setVisibility(View.GONE);
		findViewById(R.id.btnMore).setVisibility(View.GONE);
		findViewById(R.id.btnBack).setOnClickListener(this);
		mHostelList = (ListView) findViewById(R.id.lvHotelList);
		mHostelList.setEmptyView(findViewById(R.id.favEmptyTips));
		mHostelList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent detailIntent = new Intent(FavoriteActivity.this, HostelDetailActivity.class);
				detailIntent.putExtra("Hostel", mHostels.get(position));
				startActivity(detailIntent);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Cleared first so each resume shows the provider's rows once, rather than adding them to
		// the last load.
		mHostels.clear();
		Cursor cursor = getContentResolver().query(Tables.FavHostel.CONTENT_URI, null, null, null,
				Tables.FavHostel.DEFAULT_SORT_ORDER);
		while (cursor.moveToNext()) {
			// The constructor's order is name, rating, details URL, picture, description, so
			// BOOK_URL fills the details URL and IMAGE_URL the picture. The address is not a
			// constructor argument and is set just below.
			Hostel hostel = new Hostel(
					cursor.getString(cursor.getColumnIndexOrThrow(Tables.FavHostel.Columns.NAME)),
					cursor.getString(cursor.getColumnIndexOrThrow(Tables.FavHostel.Columns.RATE)),
					cursor.getString(cursor.getColumnIndexOrThrow(Tables.FavHostel.Columns.BOOK_URL)),
					cursor.getString(cursor.getColumnIndexOrThrow(Tables.FavHostel.Columns.IMAGE_URL)),
					cursor.getString(cursor.getColumnIndexOrThrow(Tables.FavHostel.Columns.DESCRIPTION)));
			hostel.setAddress(cursor.getString(cursor.getColumnIndexOrThrow(Tables.FavHostel.Columns.ADDRESS)));
			mHostels.add(hostel);
		}
		cursor.close();
		mHostelList.setAdapter(new HostelAdapter(this, mHostels));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnBack) {
			finish();
		}
	}
}
