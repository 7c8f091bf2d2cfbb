/*
 * Shows one hostel passed in the "Hostel" extra. The fields it already carries appear at once. A
 * background task then fetches its detail page, lets HostelParser fill in that same Hostel and
 * downloads its photos, and on the main thread shows price, address, facilities, pictures and map.
 * The favourite state is read from the FavHostel provider by hostel name and toggled by the
 * favourite button. The other buttons page the gallery, switch the info panel, and send the page
 * URL to a viewer or a share chooser.
 */
package com.zenroLio.activities;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.zenroLio.R;
import com.zenroLio.data.Hostel;
import com.zenroLio.database.Tables;
import com.zenroLio.map.HostelPosOverlay;
import com.zenroLio.net.HostelRemoteConnection;
import com.zenroLio.net.HttpContentUtil;
import com.zenroLio.parser.AndroidHtmlParser;
import com.zenroLio.parser.HostelParser;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapView;

import java.util.ArrayList;
import java.util.List;

public class HostelDetailActivity extends Activity implements View.OnClickListener {
	private Hostel mHostel;
	/**
	 * Built once from the hostel's details URL. The same address is fetched for details, opened by
	 * Reserve and put in the shared text.
	 */
	private String mPageUrl;
	private ViewFlipper mInfoPanel;
	private Gallery mGallery;
	/**
	 * Touched only on the main thread: filled in onPostExecute, then read by PictureAdapter and by
	 * the next-picture bound.
	 */
	private final List<Bitmap> mPictures = new ArrayList<Bitmap>();
	/**
	 * Mirrors whether a FavHostel row with this hostel's name exists. It is set in setupViews and
	 * flipped on each favourite click.
	 */
	private boolean mIsFavorite;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hostel_detail_layout);
		mHostel = (Hostel) getIntent().getSerializableExtra("Hostel");
		mPageUrl = new HostelRemoteConnection().getConnectionURI(mHostel.getDetailsUrl());
		setupViews();
		// setupViews must run first, because onPostExecute writes into the views it finds and into
		// the gallery adapter it sets.
		new LoadDetailTask().execute();
	}

	private void setupViews() {
		((TextView) findViewById(R.id.tvHeader)).setText(mHostel.getName());
		findViewById(R.id.btnFav).setVisibility(View.GONE);
		findViewById(R.id.btnMore).setVisibility(View.GONE);
		((TextView) findViewById(R.id.tvHostelName)).setText(mHostel.getName() + "  " + mHostel.getAverRating());
		((TextView) findViewById(R.id.tvHostelDescription)).setText(mHostel.getDescription());
		((TextView) findViewById(R.id.tvHostelPrice)).setText(R.string.loading_price_tips);
		// Hostels opened from favourites already carry an address. Others show the loading tip
		// until the task has run.
		showAddress();

		mInfoPanel = (ViewFlipper) findViewById(R.id.vfHostelInfoPanel);
		mGallery = (Gallery) findViewById(R.id.galleryPictures);
		mGallery.setAdapter(new PictureAdapter());
		ListView facilities = (ListView) findViewById(R.id.lvFaclities);
		facilities.setEmptyView(findViewById(R.id.tvNoFaclityTips));

		int[] buttons = { R.id.btnBack, R.id.btnPrePicture, R.id.btnNextPicture, R.id.btnDescription,
				R.id.btnDetail, R.id.btnMap, R.id.btnReserve, R.id.btnFavOperator, R.id.btnShare };
		for (int id : buttons) {
			findViewById(id).setOnClickListener(this);
		}

		// The favourite row is matched by name alone, so two hostels with one name share one
		// favourite state.
		Cursor cursor = getContentResolver().query(Tables.FavHostel.CONTENT_URI, null,
				Tables.FavHostel.Columns.NAME + "=?", new String[] { mHostel.getName() }, null);
		mIsFavorite = cursor.getCount() > 0;
		cursor.close();
		showFavoriteButton();
	}

	private void showAddress() {
		TextView address = (TextView) findViewById(R.id.tvHostelAddress);
		if (TextUtils.isEmpty(mHostel.getAddress())) {
			address.setText(R.string.loading_address_tips);
		} else {
			address.setText(mHostel.getAddress());
		}
	}

	private void showFavoriteButton() {
		findViewById(R.id.btnFavOperator).setBackgroundResource(
				mIsFavorite ? R.drawable.cancel_favorite_btn_bg : R.drawable.fav_btn_bg);
	}

	/** Reads "latitude,longitude" in degrees; null for "No Map" or any other text. */
	static GeoPoint toGeoPoint(String map) {
		// Example: "39.937, 116.403" splits into two parts, each trimmed and scaled to millionths
		// of a degree, giving 39937000 and 116403000. Null, a single part such as "No Map", or
		// three parts all return null. The int cast drops any fraction beyond the sixth decimal.
		String[] parts = map == null ? new String[0] : map.split(",");
		if (parts.length != 2) {
			return null;
		}
		try {
			return new GeoPoint((int) (Double.parseDouble(parts[0].trim()) * 1E6),
					(int) (Double.parseDouble(parts[1].trim()) * 1E6));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private void showMap() {
		MapView mapView = (MapView) findViewById(R.id.bmapsView);
		GeoPoint point = toGeoPoint(mHostel.getMapPicture());
		if (point == null) {
			mapView.setVisibility(View.GONE);
			findViewById(R.id.tvNoMapTips).setVisibility(View.VISIBLE);
			return;
		}
		mapView.setCenter(point);
		mapView.getOverlays().add(new HostelPosOverlay(point, mHostel.getName(), getResources(), R.drawable.marker_blue));
	}

	private class LoadDetailTask extends AsyncTask<Void, Void, List<Bitmap>> {

		@Override
		protected List<Bitmap> doInBackground(Void... params) {
			List<Bitmap> pictures = new ArrayList<Bitmap>();
			try {
				// Any exception, from fetching, parsing or a picture download, ends the work. The
				// pictures collected before it are still returned, and onPostExecute shows
				// whatever the hostel holds by then.
				new HostelParser(HttpContentUtil.getContent(mPageUrl)).detailHostel(mHostel);
				for (String photo : mHostel.getPhotos()) {
					Bitmap bitmap = AndroidHtmlParser.getURLBitmap(photo);
					// Photos that yield no bitmap are left out, so gallery positions count only
					// the pictures that loaded.
					if (bitmap != null) {
						pictures.add(bitmap);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return pictures;
		}

		@Override
		protected void onPostExecute(List<Bitmap> result) {
			// Without a parsed price, the loading tip set in setupViews stays.
			if (mHostel.getPrice() != null) {
				((TextView) findViewById(R.id.tvHostelPrice)).setText(getString(R.string.price_format_string, mHostel.getPrice()));
			}
			// The address is re-shown because the task may have filled it. The facility set is
			// then copied into a list for ArrayAdapter, in the HashSet's iteration order. That
			// adapter is set on every load, even an empty one, which switches on the empty view.
			showAddress();
			((ListView) findViewById(R.id.lvFaclities)).setAdapter(new ArrayAdapter<String>(HostelDetailActivity.this,
					R.layout.facilities_list_item, R.id.tv_facilities_item, new ArrayList<String>(mHostel.getFacilities())));
			// Pictures are added only here, on the main thread, and the gallery is then told to
			// redraw.
			mPictures.addAll(result);
			((BaseAdapter) mGallery.getAdapter()).notifyDataSetChanged();
			showMap();
		}
	}

	private class PictureAdapter extends BaseAdapter {
		public int getCount() {
			return mPictures.size();
		}

		public Object getItem(int position) {
			return mPictures.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView image = new ImageView(HostelDetailActivity.this);
			image.setImageBitmap(mPictures.get(position));
			image.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.FILL_PARENT));
			return image;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		case R.id.btnPrePicture:
			// Stops at the first picture. The next branch stops at index mPictures.size() - 1, so
			// with no pictures neither button moves.
			if (mGallery.getSelectedItemPosition() > 0) {
				mGallery.setSelection(mGallery.getSelectedItemPosition() - 1);
			}
			break;
		case R.id.btnNextPicture:
			if (mGallery.getSelectedItemPosition() < mPictures.size() - 1) {
				mGallery.setSelection(mGallery.getSelectedItemPosition() + 1);
			}
			break;
		case R.id.btnDescription:
			mInfoPanel.setDisplayedChild(0);
			break;
		case R.id.btnDetail:
			mInfoPanel.setDisplayedChild(1);
			break;
		case R.id.btnMap:
			mInfoPanel.setDisplayedChild(2);
			break;
		case R.id.btnReserve:
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mPageUrl)));
			break;
		case R.id.btnShare: {
			Intent share = new Intent(Intent.ACTION_SEND);
			share.setType("text/plain");
			// The price part is whatever tvHostelPrice shows now: either the formatted price or
			// the loading tip.
			share.putExtra(Intent.EXTRA_TEXT, mHostel.getName() + "\n" + mHostel.getAddress() + "\n"
					+ ((TextView) findViewById(R.id.tvHostelPrice)).getText() + "\n" + mPageUrl);
			startActivity(Intent.createChooser(share, getString(R.string.app_name)));
			break;
		}
		case R.id.btnFavOperator:
			// Either deletes every row with this name, or inserts one built from the hostel's
			// current fields, including any address the task has filled.
			if (mIsFavorite) {
				getContentResolver().delete(Tables.FavHostel.CONTENT_URI, Tables.FavHostel.Columns.NAME + "=?",
						new String[] { mHostel.getName() });
				Toast.makeText(this, R.string.cancel_fav_success, Toast.LENGTH_SHORT).show();
			} else {
				ContentValues values = new ContentValues();
				values.put(Tables.FavHostel.Columns.NAME, mHostel.getName());
				values.put(Tables.FavHostel.Columns.RATE, mHostel.getAverRating());
				values.put(Tables.FavHostel.Columns.IMAGE_URL, mHostel.getPicture());
				values.put(Tables.FavHostel.Columns.BOOK_URL, mHostel.getDetailsUrl());
				values.put(Tables.FavHostel.Columns.DESCRIPTION, mHostel.getDescription());
				values.put(Tables.FavHostel.Columns.ADDRESS, mHostel.getAddress());
				getContentResolver().insert(Tables.FavHostel.CONTENT_URI, values);
				Toast.makeText(this, R.string.add_fav_success, Toast.LENGTH_SHORT).show();
			}
			// The flag is flipped whatever the provider reports, and the button's background is
			// then redrawn to match.
			mIsFavorite = !mIsFavorite;
			showFavoriteButton();
			break;
		}
	}
}
