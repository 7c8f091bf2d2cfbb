package com.zenroLio.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.ViewFlipper;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapView;
import com.zenroLio.R;
import com.zenroLio.SiteTestBase;
import com.zenroLio.data.Hostel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class HostelDetailActivityTest extends SiteTestBase {

	static HostelDetailActivity open(Hostel hostel) throws InterruptedException {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HostelDetailActivity.class).putExtra("Hostel", hostel);
		HostelDetailActivity activity = Robolectric.buildActivity(HostelDetailActivity.class, intent).setup().get();
		ListView facilities = (ListView) activity.findViewById(R.id.lvFaclities);
		waitFor(() -> facilities.getAdapter() != null);
		return activity;
	}

	@Test
	public void detailShowsTheSiteDataAndSendsReserveAndShare() throws InterruptedException {
		HostelDetailActivity activity = open(HotelListActivityTest.firstHostel("北京"));
		assertEquals("北京胡同青年旅舍", text(activity, R.id.tvHeader));
		assertEquals("最低价：65.0元", text(activity, R.id.tvHostelPrice));
		assertEquals("东城区南锣鼓巷66号", text(activity, R.id.tvHostelAddress));
		assertEquals("四合院改建，步行可到后海。", text(activity, R.id.tvHostelDescription));
		assertEquals(3, ((ListView) activity.findViewById(R.id.lvFaclities)).getAdapter().getCount());
		Gallery gallery = (Gallery) activity.findViewById(R.id.galleryPictures);
		assertEquals(2, gallery.getAdapter().getCount());
		// From position 0, next moves to 1 and a second next stays at 1, the last of two pictures.
		// Previous then moves to 0 and stays there.
		for (int[] step : new int[][] { { R.id.btnNextPicture, 1 }, { R.id.btnNextPicture, 1 }, { R.id.btnPrePicture, 0 }, { R.id.btnPrePicture, 0 } }) {
			activity.findViewById(step[0]).performClick();
			assertEquals(step[1], gallery.getSelectedItemPosition());
		}
		ViewFlipper panel = (ViewFlipper) activity.findViewById(R.id.vfHostelInfoPanel);
		for (int[] tab : new int[][] { { R.id.btnMap, 2 }, { R.id.btnDetail, 1 }, { R.id.btnDescription, 0 } }) {
			activity.findViewById(tab[0]).performClick();
			assertEquals(tab[1], panel.getDisplayedChild());
		}

		MapView map = (MapView) activity.findViewById(R.id.bmapsView);
		assertEquals(View.VISIBLE, map.getVisibility());
		// 39937000 is 39.937 degrees expressed in millionths of a degree.
		assertEquals(39937000, map.getCenter().getLatitudeE6());
		assertEquals(1, map.getOverlays().size());
		map.layout(0, 0, 200, 200);
		int[] marker = new int[2];
		// This canvas records where the marker bitmap would be drawn instead of drawing it. On a
		// 200x200 map the centre is (100, 100), so a 20x30 marker gives left 100 - 10 = 90 and top
		// 100 - 30 = 70.
		map.draw(new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
				marker[0] = (int) left;
				marker[1] = (int) top;
			}
		});
		// The 20x30 marker stands with its foot on the hostel, at the centre of the map.
		assertArrayEquals(new int[] { 90, 70 }, marker);

		activity.findViewById(R.id.btnReserve).performClick();
		Intent reserve = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, reserve.getAction());
		String page = "http://www.lodging-listings.example/acc/acc_detail.php?accid=101";
		assertEquals(page, reserve.getDataString());

		activity.findViewById(R.id.btnShare).performClick();
		// The started activity is the share chooser, so the share intent itself is read from the
		// chooser's EXTRA_INTENT.
		Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/plain", share.getType());
		// The shared text is the name, the address, the shown price text and the page URL, joined
		// by newlines.
		assertEquals("北京胡同青年旅舍\n东城区南锣鼓巷66号\n最低价：65.0元\n" + page, share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void hostelWithoutMapOrPageShowsTheTips() throws Exception {
		HostelDetailActivity activity = open(HotelListActivityTest.firstHostel("上海"));
		assertEquals(View.GONE, activity.findViewById(R.id.bmapsView).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.tvNoMapTips).getVisibility());

		// With the site stopped the load fails, so the screen keeps only what the constructed
		// Hostel carries.
		site.stop();
		Hostel hostel = new Hostel("北京后海青年旅舍", "8.2", "acc_detail.php?accid=103", "", "湖边安静小院。");
		hostel.setAddress("西城区后海北沿12号");
		activity = open(hostel);
		// No price was parsed, so the loading tip stays. The address comes from the Hostel itself,
		// the facilities list stays empty, and the null map text brings up the no-map tip.
		assertEquals(activity.getString(R.string.loading_price_tips), text(activity, R.id.tvHostelPrice));
		assertEquals("西城区后海北沿12号", text(activity, R.id.tvHostelAddress));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.tvNoFaclityTips).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.tvNoMapTips).getVisibility());
	}

	@Test
	public void mapTextReadsAsTwoNumbersInDegrees() {
		GeoPoint point = HostelDetailActivity.toGeoPoint("39.937, 116.403");
		assertEquals(39937000, point.getLatitudeE6());
		assertEquals(116403000, point.getLongitudeE6());
		// "No Map" and "39.937" each split into one part, and "east" fails to parse as a number,
		// so each of these yields null.
		assertNull(HostelDetailActivity.toGeoPoint("No Map"));
		assertNull(HostelDetailActivity.toGeoPoint("39.937"));
		assertNull(HostelDetailActivity.toGeoPoint("39.937,east"));
	}
}
