package com.zenroLio.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenroLio.R;
import com.zenroLio.SiteTestBase;
import com.zenroLio.data.Hostel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class FavoriteActivityTest extends SiteTestBase {

	@Test
	public void favouriteAddedOnTheDetailScreenIsListedUntilCancelled() throws InterruptedException {
		ActivityController<FavoriteActivity> favorites = Robolectric.buildActivity(FavoriteActivity.class).setup();
		FavoriteActivity activity = favorites.get();
		assertEquals(activity.getString(R.string.str_favourite), text(activity, R.id.tvHeader));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.favEmptyTips).getVisibility());

		// open waits until the detail load has finished, so the address stored on the favourite
		// click comes from the parsed page.
		Hostel hostel = HotelListActivityTest.firstHostel("上海");
		HostelDetailActivity detail = HostelDetailActivityTest.open(hostel);
		detail.findViewById(R.id.btnFavOperator).performClick();
		assertEquals(detail.getString(R.string.add_fav_success), ShadowToast.getTextOfLatestToast());

		// Pausing and resuming reruns onResume, which is the only place the list reloads from the
		// provider.
		favorites.pause().resume();
		ListView list = (ListView) activity.findViewById(R.id.lvHotelList);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(View.GONE, activity.findViewById(R.id.favEmptyTips).getVisibility());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("上海外滩青年旅舍", ((TextView) row.findViewById(R.id.hostel_name)).getText().toString());
		// The started intent carries a Hostel rebuilt from the provider's row rather than the one
		// added, so its details URL and address show what was stored.
		list.performItemClick(row, 0, 0);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(HostelDetailActivity.class.getName(), intent.getComponent().getClassName());
		Hostel stored = (Hostel) intent.getSerializableExtra("Hostel");
		assertEquals(hostel.getDetailsUrl(), stored.getDetailsUrl());
		assertEquals("黄浦区四川中路108号", stored.getAddress());

		// The reopened detail screen finds the row by name, so this click cancels the favourite
		// instead of adding it again.
		detail = HostelDetailActivityTest.open(stored);
		detail.findViewById(R.id.btnFavOperator).performClick();
		assertEquals(detail.getString(R.string.cancel_fav_success), ShadowToast.getTextOfLatestToast());
		favorites.pause().resume();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.favEmptyTips).getVisibility());

		activity.findViewById(R.id.btnBack).performClick();
		assertEquals(true, activity.isFinishing());
	}
}
