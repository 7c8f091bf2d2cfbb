/*
 * Drives the search screen. The city list and date pickers fill the fields, and search either
 * starts the hotel list with them as extras or stays with an error toast. The More popup's About
 * and Feedback items are also checked, in checkMoreMenu, which the list screen's test reuses.
 */
package com.zenroLio.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.zenroLio.R;
import com.zenroLio.SiteTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class SearchActivityTest extends SiteTestBase {

	@Test
	public void pickersFillTheFieldsAndSearchOpensTheList() {
		SearchActivity activity = Robolectric.setupActivity(SearchActivity.class);
		assertEquals(View.GONE, activity.findViewById(R.id.btnBack).getVisibility());
		activity.findViewById(R.id.btnCity).performClick();
		// clickOnItem(2) picks the third entry of the city dialog, expected to be 上海.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(2);
		assertEquals("上海", text(activity, R.id.btnCity));

		activity.findViewById(R.id.btnArriveTime).performClick();
		DatePickerDialog arrive = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from 0, so (2027, 0, 31) is 31 January.
		arrive.updateDate(2027, 0, 31);
		arrive.onClick(arrive, DialogInterface.BUTTON_POSITIVE);
		assertEquals("2027-01-31", text(activity, R.id.btnArriveTime));
		// Picking an arrival moves departure to the next day, here across the month end to 1
		// February.
		assertEquals("2027-02-01", text(activity, R.id.btnDepartTime));

		activity.findViewById(R.id.btnDepartTime).performClick();
		DatePickerDialog depart = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Month 1 is February, making a three-night stay from 31 January.
		depart.updateDate(2027, 1, 3);
		depart.onClick(depart, DialogInterface.BUTTON_POSITIVE);
		assertEquals("2027-02-03", text(activity, R.id.btnDepartTime));

		activity.findViewById(R.id.btnSearch).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(HotelListActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("上海", intent.getStringExtra("City"));
		assertEquals("2027-01-31", intent.getStringExtra("ArriveTime"));
		assertEquals("2027-02-03", intent.getStringExtra("DepartTime"));
	}

	@Test
	public void searchWithoutCityOrWithArrivalAfterDepartureStays() {
		SearchActivity activity = Robolectric.setupActivity(SearchActivity.class);
		activity.findViewById(R.id.btnSearch).performClick();
		assertEquals(activity.getString(R.string.error_no_city), ShadowToast.getTextOfLatestToast());

		((EditText) activity.findViewById(R.id.btnCity)).setText("北京");
		((EditText) activity.findViewById(R.id.btnArriveTime)).setText("2027-03-02");
		((EditText) activity.findViewById(R.id.btnDepartTime)).setText("2027-03-01");
		// The fields are EditTexts, so setText can place departure before arrival without the
		// pickers.
		activity.findViewById(R.id.btnSearch).performClick();
		assertEquals(activity.getString(R.string.error_arrive_depart_time), ShadowToast.getTextOfLatestToast());
		// An intent from either search click would still be queued, so null shows neither started
		// the list.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void moreMenuShowsAboutAndOpensFeedback() {
		checkMoreMenu(Robolectric.setupActivity(SearchActivity.class));
	}

	/** About shows the about text; Feedback hands over to the feedback service. */
	static void checkMoreMenu(Activity activity) {
		activity.findViewById(R.id.btnMore).performClick();
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		menu.getContentView().findViewById(R.id.btnAbout).performClick();
		assertEquals(activity.getString(R.string.about_content), ShadowToast.getTextOfLatestToast());
		// About closes the menu as well as showing its toast.
		assertTrue(!menu.isShowing());

		activity.findViewById(R.id.btnMore).performClick();
		// The second click goes to the content view caught on the first open.
		menu.getContentView().findViewById(R.id.btnFeedback).performClick();
		// The feedback stub logs one line under this tag per open, so exactly one entry means
		// Feedback opened it once.
		assertEquals(1, ShadowLog.getLogsForTag("UMFeedbackService").size());
	}
}
