/*
 * Drives the hostel list screen against the local lodging site. Each test opens the list for a
 * city with the extras the search screen sends, waits for the asynchronous load to fill the
 * ListView, and then checks several things: rows, paging, row pictures and their disk cache, the
 * refresh button after a failed or empty fetch, the loading dialog on early exit, and the buttons
 * to other screens. The static helpers are shared by these tests, and rows is the measure of how
 * far a load has got.
 */
package com.zenroLio.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenroLio.R;
import com.zenroLio.SiteTestBase;
import com.zenroLio.data.Hostel;
import com.zenroLio.util.AsyncImageLoader;
import com.zenroLio.util.MD5;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import lodgingsite.LodgingSiteServer;

public class HotelListActivityTest extends SiteTestBase {

	/**
	 * The City, ArriveTime and DepartTime extras are the ones SearchActivity puts on its search
	 * intent; fixed dates make every run send the same request.
	 */
	static Intent listIntent(String city) {
		return new Intent(RuntimeEnvironment.getApplication(), HotelListActivity.class)
				.putExtra("City", city).putExtra("ArriveTime", "2027-01-10").putExtra("DepartTime", "2027-01-11");
	}

	static HotelListActivity open(String city) {
		return Robolectric.buildActivity(HotelListActivity.class, listIntent(city)).setup().get();
	}

	static int rows(ListView list) {
		ListAdapter adapter = list.getAdapter();
		// The adapter's count includes footer views, so they are taken off. -1 means no adapter is
		// set, which tells a failed fetch from an empty city (0 rows) and keeps rows(list) > 0
		// false until an adapter exists.
		return adapter == null ? -1 : adapter.getCount() - list.getFooterViewsCount();
	}

	/** Opens the city's list and returns the Hostel that its first row hands to the detail screen. */
	static Hostel firstHostel(String city) throws InterruptedException {
		HotelListActivity activity = open(city);
		ListView list = (ListView) activity.findViewById(R.id.lvHotelList);
		// Clicking position 0 before the load has filled a row would hit nothing.
		waitFor(() -> rows(list) > 0);
		list.performItemClick(null, 0, 0);
		// The test expects the item listener to start the detail screen with the clicked row's
		// Hostel as a Serializable extra.
		return (Hostel) shadowOf(activity).getNextStartedActivity().getSerializableExtra("Hostel");
	}

	@Test
	public void listShowsTheCityHostelsPageByPage() throws InterruptedException {
		HotelListActivity activity = open("北京");
		assertEquals("北京", text(activity, R.id.tvHeader));
		ListView list = (ListView) activity.findViewById(R.id.lvHotelList);
		// The site sends two hostels a page, so the first page fills exactly two rows.
		waitFor(() -> rows(list) == 2);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("北京胡同青年旅舍", ((TextView) row.findViewById(R.id.hostel_name)).getText().toString());
		assertEquals("9.1", ((TextView) row.findViewById(R.id.hostel_averRating)).getText().toString());
		ImageView picture = (ImageView) row.findViewById(R.id.hostel_picture);
		// The row picture arrives after the row text, so the drawable is awaited before the cache
		// file is checked.
		waitFor(() -> picture.getDrawable() != null);
		String pictureUrl = "http://www.lodging-listings.example/upfiles/101.png";
		// The list page links the picture as ../upfiles/101.png from /acc/acc_list.php, which
		// resolves to this URL. The cache file is the MD5 of that URL plus .jpg, whatever the
		// picture's format.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "zenroLio/imageCache/" + MD5.getMD5(pictureUrl) + ".jpg").exists());

		View loadMore = activity.findViewById(R.id.btnLoadMore);
		assertEquals(View.VISIBLE, loadMore.getVisibility());
		loadMore.performClick();
		// With three hostels and two a page the site reports (3 + 2 - 1) / 2 = 2 pages, so after
		// page 2 the third row appears and load more hides.
		waitFor(() -> rows(list) == 3);
		assertEquals(View.GONE, loadMore.getVisibility());

		// Position 2 is the row added by load more, so later pages reach the detail intent too.
		list.performItemClick(null, 2, 2);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(HostelDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("北京后海青年旅舍", ((Hostel) detail.getSerializableExtra("Hostel")).getName());

		// getNextStartedActivity takes intents off a queue; the detail intent was already taken,
		// so only what btnFav started is seen.
		activity.findViewById(R.id.btnFav).performClick();
		assertEquals(FavoriteActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		activity.findViewById(R.id.btnBack).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void failedFetchOrEmptyCityShowsRefreshWhichLoadsAgain() throws Exception {
		// With the site stopped first, the first fetch fails at connection.
		site.stop();
		HotelListActivity activity = open("北京");
		Dialog loading = ShadowDialog.getLatestDialog();
		waitFor(() -> !loading.isShowing());
		ListView list = (ListView) activity.findViewById(R.id.lvHotelList);
		// A failed fetch leaves no adapter, unlike the empty city below.
		assertNull(list.getAdapter());
		View refresh = activity.findViewById(R.id.btnRefresh);
		assertEquals(View.VISIBLE, refresh.getVisibility());

		// The new server has a new port, and start points the JVM's HTTP proxy at it, so the app's
		// URLs reach it unchanged.
		site = LodgingSiteServer.start(LodgingSiteServer.DATA);
		refresh.performClick();
		waitFor(() -> rows(list) == 2);
		assertEquals(View.GONE, refresh.getVisibility());

		// The test expects no hostel for this city in the data, so the fetch succeeds with zero
		// rows and refresh still shows.
		HotelListActivity empty = open("西安");
		waitFor(() -> rows((ListView) empty.findViewById(R.id.lvHotelList)) == 0);
		assertEquals(View.VISIBLE, empty.findViewById(R.id.btnRefresh).getVisibility());
	}

	@Test
	public void leavingWhileTheFirstPageLoadsClosesTheLoadingDialog() {
		// A PausedExecutorService runs nothing until told, so the fetch never finishes and only
		// destroy can close the loading dialog.
		ShadowPausedAsyncTask.overrideExecutor(new PausedExecutorService());
		Robolectric.buildActivity(HotelListActivity.class, listIntent("北京")).setup().destroy();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/** One loader hands each picture to its own view; a page that is no picture is not cached. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void loaderFillsEachViewWithItsOwnPictureAndCachesOnlyPictures() throws InterruptedException {
		String first = "http://www.lodging-listings.example/upfiles/101.png";
		String second = "http://www.lodging-listings.example/upfiles/102.png";
		String page = "http://www.lodging-listings.example/acc/acc_detail.php?accid=101";
		ImageView firstView = new ImageView(RuntimeEnvironment.getApplication());
		ImageView secondView = new ImageView(RuntimeEnvironment.getApplication());
		List<String> loaded = new ArrayList<String>();
		AsyncImageLoader loader = new AsyncImageLoader();
		AsyncImageLoader.ImageCallback callback = (drawable, view, url) ->
				loaded.add((view == firstView ? "first " : view == secondView ? "second " : "none ") + url + " " + (drawable != null));
		loader.loadDrawable(first, firstView, callback);
		loader.loadDrawable(second, secondView, callback);
		loader.loadDrawable(page, null, callback);
		waitFor(() -> loaded.size() == 3);
		// Compared as sets because the three loads finish in no fixed order; the HTML page is
		// expected to give no drawable.
		assertEquals(new HashSet<String>(Arrays.asList("first " + first + " true", "second " + second + " true", "none " + page + " false")), new HashSet<String>(loaded));
		assertTrue(!new File(loader.IMAGE_CACHE_HOME, MD5.getMD5(page) + ".jpg").exists());
	}

	@Test
	public void moreMenuShowsAboutAndOpensFeedback() {
		SearchActivityTest.checkMoreMenu(open("北京"));
	}
}
