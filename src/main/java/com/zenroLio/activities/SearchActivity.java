/*
 * Collects a city, an arrival date and a departure date, checks them, and opens HotelListActivity
 * with them as the City, ArriveTime and DepartTime extras. Pickers and the update prompt use the
 * activity-managed dialogs keyed by the DIALOG_ID constants, built in onCreateDialog and refreshed
 * in onPrepareDialog. On creation UpdateTask fetches version info in the background; if it is
 * newer than the installed app, the new-version dialog appears, and its update button hands the
 * download URL to DownloadAppService. mNewVersion is written by that task and read by the dialog
 * and click handler, which are only reached after the task has found a newer version. Dates are
 * held as zero-padded yyyy-MM-dd text, so comparing the strings orders them by date.
 */
package com.zenroLio.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.zenroLio.R;
import com.zenroLio.data.VersionInfo;
import com.zenroLio.service.DownloadAppService;
import com.zenroLio.util.UpdateUtils;
import com.mobclick.android.MobclickAgent;
import com.umeng.fb.UMFeedbackService;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class SearchActivity extends Activity implements View.OnClickListener {
	
	private static final String TAG = "SearchActivity";
	
	/**
	 * Ids passed to showDialog; each dialog is created once per activity and reused, and
	 * onPrepareDialog runs before every showing.
	 */
	private static final int DIALOG_ID_CITY = 1;
	private static final int DIALOG_ID_ARRIVE_TIME = 2;
	private static final int DIALOG_ID_DEPART_TIME = 3;
	private static final int DIALOG_ID_ABOUT = 4;
	private static final int DIALOG_ID_NEW_VERSION = 5;
	private EditText mArriveTime;
	private EditText mDepartTime;
	private String mCity;
	/**
	 * Arrival and departure text captured by checkStatus and sent as extras.
	 */
	private String mArriveStr;
	private String mDepartStr;
	/**
	 * Set on the background thread by UpdateTask; remains null when no version info was fetched.
	 */
	private VersionInfo mNewVersion;
	private PopupWindow mPopView;
	/**
	 * Kept so onDestroy can cancel the check.
	 */
	private UpdateTask mUpdateTask;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_layout);
		setupViews();
		MobclickAgent.onError(this);
	    MobclickAgent.updateOnlineConfig(this);
		mUpdateTask = new UpdateTask();
		mUpdateTask.execute("http://api.appupdate.example/update_qinglv.php");
	}
	
	@Override
	public void onResume() {
		super.onResume();
		 MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onDestroy() {
		// Cancelling means onPostExecute is not called, so the update dialog is not shown on a
		// finished activity.
		mUpdateTask.cancel(true);
		super.onDestroy();
	}
	
	private void setupViews() {
		findViewById(R.id.btnBack).setVisibility(View.GONE);
		findViewById(R.id.btnCity).setOnClickListener(this);
		mArriveTime = (EditText) findViewById(R.id.btnArriveTime);
		mArriveTime.setOnClickListener(this);
		mDepartTime = (EditText) findViewById(R.id.btnDepartTime);
		mDepartTime.setOnClickListener(this);
		findViewById(R.id.btnSearch).setOnClickListener(this);
		// Defaults are today plus three days for arrival and one day after that for departure;
		// Calendar rolls over month and year ends.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DAY_OF_MONTH, 3);
		mArriveTime.setText(format.format(cal.getTime()));
		cal.add(Calendar.DAY_OF_MONTH, 1);
		mDepartTime.setText(format.format(cal.getTime()));
		findViewById(R.id.btnFav).setOnClickListener(this);
		findViewById(R.id.btnMore).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnFav:
			startActivity(new Intent(this, FavoriteActivity.class));
			break;
		case R.id.btnMore:
			showpopMenuView(v);
			break;
		case R.id.btnCity:
			showDialog(DIALOG_ID_CITY);
			break;
		case R.id.btnArriveTime:
			showDialog(DIALOG_ID_ARRIVE_TIME);
			break;
		case R.id.btnDepartTime:
			showDialog(DIALOG_ID_DEPART_TIME);
			break;
		case R.id.btnSearch:
			// checkStatus also stores the city and dates that go into the extras.
			if (checkStatus()) {
				Intent intent = new Intent(this, HotelListActivity.class);
				intent.putExtra("City", mCity);
				intent.putExtra("ArriveTime", mArriveStr);
				intent.putExtra("DepartTime", mDepartStr);
				startActivity(intent);
			}
			break;
		case R.id.btnUpdateNow:
			// Dismisses the prompt before starting the download; this button exists only in that
			// dialog, so mNewVersion has been set.
			dismissDialog(DIALOG_ID_NEW_VERSION);
			Log.i(TAG, "start the download service ...");
			Intent intent = new Intent(this, DownloadAppService.class);
			intent.putExtra("Url", mNewVersion.Url);
			startService(intent);
			break;
		case R.id.btnUpdateNext:
			dismissDialog(DIALOG_ID_NEW_VERSION);
			break;
		case R.id.btnAbout:
			mPopView.dismiss();
			Toast.makeText(this, R.string.about_content, Toast.LENGTH_SHORT).show();
			break;
		case R.id.btnFeedback:
			mPopView.dismiss();
			UMFeedbackService.setGoBackButtonVisible();
			UMFeedbackService.openUmengFeedbackSDK(this);
			break;
		}
	}
	
	private void showpopMenuView(View parentView) {
		if (mPopView == null) {
			View view = LayoutInflater.from(this).inflate(R.layout.pop_menu_layout, null);
			view.findViewById(R.id.btnAbout).setOnClickListener(this);
			view.findViewById(R.id.btnFeedback).setOnClickListener(this);
			mPopView = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			mPopView.setOutsideTouchable(true);
			mPopView.setTouchable(true);
			mPopView.setFocusable(true);
			mPopView.setTouchInterceptor(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					boolean flag = false;
					if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
						mPopView.dismiss();
						flag = true;
					}
					return flag;
				}
				
			});
			BitmapDrawable dw = new BitmapDrawable();
			mPopView.setBackgroundDrawable(dw);
		}
		mPopView.showAsDropDown(parentView, parentView.getWidth() - 2, 2);
	}
	/**
	 * Checks city, arrival, then departure, and stops at the first empty field with its own toast;
	 * fields read before a failure keep their new values.
	 */
	private boolean checkStatus() {
		EditText et = (EditText) findViewById(R.id.btnCity);
		mCity = et.getText().toString();
		if (TextUtils.isEmpty(mCity)) {
			Toast.makeText(this, R.string.error_no_city, Toast.LENGTH_SHORT).show();
			return false;
		} 
		mArriveStr = mArriveTime.getText().toString();
		if (TextUtils.isEmpty(mArriveStr)) {
			Toast.makeText(this, R.string.error_no_arrive_time, Toast.LENGTH_SHORT).show();
			return false;
		} 
		
		mDepartStr = mDepartTime.getText().toString();
		if (TextUtils.isEmpty(mDepartStr)) {
			Toast.makeText(this, R.string.error_no_depart_time, Toast.LENGTH_SHORT).show();
			return false;
		} 
		
		// Because both strings are zero-padded yyyy-MM-dd, text order equals date order; a
		// departure on the arrival day passes.
		if (mArriveStr.compareTo(mDepartStr) > 0) {
			Toast.makeText(this, R.string.error_arrive_depart_time, Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		// The dialog object is reused, so the version name and description are filled in again
		// before each showing.
		if (id == DIALOG_ID_NEW_VERSION) {
			TextView tv = (TextView) dialog.findViewById(R.id.tvNewsVersionInfo);
			tv.setText(mNewVersion.VersionName + "\n" + mNewVersion.Description);
		}
	}
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		AlertDialog.Builder builder;
		switch (id) {
		case DIALOG_ID_CITY: 
			builder = new AlertDialog.Builder(this);
			// -1 preselects no item; a choice writes that city's name into the city field and
			// closes the list.
			builder.setSingleChoiceItems(R.array.city, -1, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					EditText et = (EditText) findViewById(R.id.btnCity);
					et.setText(getResources().getStringArray(R.array.city)[which]);
				}
			});
			dialog = builder.create();
			break;
		case DIALOG_ID_ARRIVE_TIME: {
			// The picker opens on today plus three days, whatever the arrival field currently
			// holds.
			Calendar cal = Calendar.getInstance();
			cal.add(Calendar.DAY_OF_MONTH, 3);
			DatePickerDialog datePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					Calendar cal = Calendar.getInstance();
					// Cleared so only the picked date remains, then moved forward one day to give
					// a departure date; the last day of a month becomes the first day of the next.
					cal.clear();
					cal.set(Calendar.YEAR,year);
					cal.set(Calendar.MONTH,monthOfYear);
					cal.set(Calendar.DAY_OF_MONTH,dayOfMonth);
					/** add one day */
					cal.add(Calendar.DATE, 1);
					// The picker's month is zero-based, so one is added for the text; choosing an
					// arrival always resets departure to the following day.
					String str = String.format("%04d-%02d-%02d", year ,monthOfYear + 1, dayOfMonth);
					mArriveTime.setText(str);
					mDepartTime.setText(String.format("%04d-%02d-%02d",cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH)));
				}
			}, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
			dialog = datePicker;
			break;
		}
		case DIALOG_ID_DEPART_TIME: {
			Calendar cal = Calendar.getInstance();
			// Opens on today plus four days and changes only the departure field.
			cal.add(Calendar.DAY_OF_MONTH, 4);
			DatePickerDialog datePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					String str = String.format("%04d-%02d-%02d", year ,monthOfYear + 1, dayOfMonth);
					mDepartTime.setText(str);
				}
			}, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
			dialog = datePicker;
			break;
		}
		case DIALOG_ID_ABOUT: {
			builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.about_content);
			dialog = builder.create();
			break;
		}
		case DIALOG_ID_NEW_VERSION: {
			AlertDialog.Builder dilagbuilder = new AlertDialog.Builder(this);
			View contentView = LayoutInflater.from(this).inflate(R.layout.new_version_info_dialog, null);
			contentView.findViewById(R.id.btnUpdateNext).setOnClickListener(this);
			contentView.findViewById(R.id.btnUpdateNow).setOnClickListener(this);
			dilagbuilder.setView(contentView);
			dilagbuilder.setTitle(R.string.new_version_title);
			dilagbuilder.setIcon(R.drawable.icon);
			dialog = dilagbuilder.create();
			// Builds the content now, so that onPrepareDialog finds its views under any host.
			dialog.create();
			break;
		}
		default:
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}
	private class UpdateTask extends AsyncTask<String, Void, Boolean> {

		@Override
		protected Boolean doInBackground(String... params) {
			boolean needUpdate = false;
			String url = params[0];
			// A null result means no version info, so needUpdate stays false.
			VersionInfo info = UpdateUtils.update(url);
			if (info != null) {
				Log.d(TAG, info.toString());
				mNewVersion = info;
				VersionInfo versionInfo = UpdateUtils.getVersionInfo(SearchActivity.this);
				// An update is offered only when the fetched version code is greater than the
				// installed one; equal or lower codes show nothing.
				if (versionInfo.VersionCode < mNewVersion.VersionCode) {
					needUpdate = true;
				}
			}
			return needUpdate;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// onPostExecute runs on the main thread, where showDialog has to be called.
			if (result) {
				SearchActivity.this.showDialog(DIALOG_ID_NEW_VERSION);
			} 
		}
		
	}

}
