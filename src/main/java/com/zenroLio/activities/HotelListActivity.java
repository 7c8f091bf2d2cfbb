/*
 * Shows a paged list of hostels for the city and stay dates passed in the starting Intent, and
 * opens a detail screen for a tapped hostel. getData turns the extras into a base query,
 * setupViews wires the list, footer and header buttons, and each run of LoadHostelTask fetches one
 * page in the background and appends it to mHostels. The task and the click handler share
 * mCurPage, mPageNum and mLoading, which pick the next page number, block overlapping loads and
 * decide when the load-more footer disappears. getData must run before setupViews, because the
 * header shows mCity, and both must run before the first task, which uses the dialog and footer.
 */
package com.zenroLio.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.zenroLio.R;
import com.zenroLio.adapter.HostelAdapter;
import com.zenroLio.data.City;
import com.zenroLio.data.Hostel;
import com.zenroLio.net.HostelRemoteConnection;
import com.zenroLio.net.HttpContentUtil;
import com.zenroLio.net.IRemoteConnection;
import com.zenroLio.parser.HostelParser;
import com.mobclick.android.MobclickAgent;
import com.umeng.fb.UMFeedbackService;
import com.zxly.sdk.ZXLYSdk;

import java.util.List;

public class HotelListActivity extends Activity implements View.OnClickListener {
	private static final String TAG = "HotelListActivity";
	/**
	 * City name taken from the Intent; it is shown in the header and looked up in City.cityMap to
	 * get the id for the query.
	 */
	private String mCity;
	private ListView mHostelList;
	/**
	 * Stays null until the first page arrives, after which later pages are appended to it; item
	 * clicks index into it, so its order must match the adapter.
	 */
	private List<Hostel> mHostels;
	
	private ProgressDialog mLoadingDialog;
	/**
	 * Base query with no page parameter; the task adds the page number for every page after the
	 * first.
	 */
	private String mQueryString;
	private ZXLYSdk mZzxly;
	/**
	 * Number of pages loaded so far, so the next request asks for page mCurPage + 1; it only
	 * advances on a non-null result.
	 */
	private int mCurPage = 0;
	/**
	 * Total page count reported by the parser for the latest response; 0 means not yet known.
	 */
	private int mPageNum = 0;
	private PopupWindow mPopView;
	/**
	 * True from onPreExecute until onPostExecute, so a refresh or load-more click during a load
	 * only shows a toast.
	 */
	private boolean mLoading = false;
	private Button mBtnLoadMore;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hostel_list_layout);
		getData();
		setupViews();
		mZzxly = new ZXLYSdk(this);
		LinearLayout ad = (LinearLayout) findViewById(R.id.adPanel);
		mZzxly.showAd(ad);
		new LoadHostelTask().execute();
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
		mZzxly.cleanUp();
		// Dismisses the loading dialog so it does not outlive the activity's window.
		mLoadingDialog.dismiss();
		super.onDestroy();
	}
	private void setupViews() {
		((TextView)findViewById(R.id.tvHeader)).setText(mCity);
		
		mLoadingDialog = new ProgressDialog(this);
		mLoadingDialog.setMessage(getString(R.string.loading));
		
		mHostelList = (ListView) findViewById(R.id.lvHotelList);
		mHostelList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent detailIntent = new Intent(HotelListActivity.this, HostelDetailActivity.class);
				detailIntent.putExtra("Hostel", mHostels.get(position));
				startActivity(detailIntent);
			}
		});
		// The refresh button doubles as the list's empty view, so it appears while no hostels are
		// shown and a click on it retries the load.
		View emptyView = findViewById(R.id.btnRefresh);
		emptyView.setOnClickListener(this);
		mHostelList.setEmptyView(emptyView);
		
		mBtnLoadMore = new Button(this);
		// Given a resource id so onClick can route it by id together with the refresh button.
		mBtnLoadMore.setId(R.id.btnLoadMore);
		mBtnLoadMore.setBackgroundResource(R.drawable.btn_loadmore_bg);
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mBtnLoadMore.setLayoutParams(lp);
		mBtnLoadMore.setText(R.string.load_more);
		mBtnLoadMore.setOnClickListener(this);
		// Added as a footer before any adapter is set, which older ListView versions require.
		mHostelList.addFooterView(mBtnLoadMore);
		
		findViewById(R.id.btnBack).setOnClickListener(this);
		findViewById(R.id.btnFav).setOnClickListener(this);
		findViewById(R.id.btnMore).setOnClickListener(this);
	}
	
	private void getData() {
		Intent intent = getIntent();
		mCity = intent.getStringExtra("City");
		String arriveTime = intent.getStringExtra("ArriveTime");
		String departTime = intent.getStringExtra("DepartTime");
		StringBuilder sb = new StringBuilder();
		// The city id comes from City.cityMap and the dates are used as passed (yyyy-MM-dd from
		// the search screen); a city missing from the map appends the text null.
		sb.append("acc_list.php?acctype=youth&cityid=").append(City.cityMap.get(mCity))
		.append("&arrivaldate=").append(arriveTime).append("&leavedate=").append(departTime);
		mQueryString = sb.toString();
	}
	
	private class LoadHostelTask extends AsyncTask<Void, Void, List<Hostel>> {

		@Override
		protected List<Hostel> doInBackground(Void... params) {
			List<Hostel> hostels = null;
			String query = mQueryString;
			// The first page uses the base query; later pages add thispagenumb, so after two
			// loaded pages the request asks for page 3.
			if (mCurPage > 0) {
				StringBuilder sb = new StringBuilder(query);
				sb.append("&thispagenumb=").append(mCurPage + 1);
				query = sb.toString();
			}
			try {
				IRemoteConnection connection = new HostelRemoteConnection();
				String uri = connection.getConnectionURI(query);
				HostelParser parser = new HostelParser(HttpContentUtil.getContent(uri));
				hostels = parser.getHostels();
				mPageNum = parser.getHostelsPageNums();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return hostels;
		}
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
		@Override
		protected void onPostExecute(List<Hostel> result) {
			super.onPostExecute(result);
			mLoadingDialog.dismiss();
			// On a null result neither the list nor mCurPage changes, so the next click requests
			// the same page again.
			if (result != null) {
				if (mHostels == null) {
					mHostels = result;
				} else {
					mHostels.addAll(result);
				}
				
				// The adapter is rebuilt over the whole list, so the first visible row is saved
				// and restored to keep the list from jumping to the top.
				int firstVisible = mHostelList.getFirstVisiblePosition();
				HostelAdapter adapter = new HostelAdapter(HotelListActivity.this, mHostels);
				mHostelList.setAdapter(adapter);
				mHostelList.setSelection(firstVisible);
				mCurPage++;
			}
			Log.i(TAG, "total page : " + mPageNum + ", current page : " + mCurPage);
			mBtnLoadMore.setVisibility(View.VISIBLE);
			// The footer is hidden only once the total is known; with mPageNum 3 it disappears
			// after mCurPage reaches 3.
			if (mPageNum > 0 && mCurPage >= mPageNum) {
				mBtnLoadMore.setVisibility(View.GONE);
			}
			mLoading = false;
			mBtnLoadMore.setText(R.string.load_more);
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mLoading = true;
			mBtnLoadMore.setText(R.string.loading);
			// Only the first page blocks with a dialog; later pages show progress through the
			// footer text.
			if (mCurPage == 0) {
				mLoadingDialog.show();
			}
		}
		
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		case R.id.btnFav:
			startActivity(new Intent(HotelListActivity.this, FavoriteActivity.class));
			break;
		case R.id.btnMore:
			showpopMenuView(v);
			break;
		case R.id.btnRefresh:
		case R.id.btnLoadMore: {
			if (mLoading) {
				Toast.makeText(this, R.string.loading, Toast.LENGTH_SHORT).show();
			} else {
				new LoadHostelTask().execute();
			}
			break;
		}
		case R.id.btnAbout:
			// mPopView is set here, because btnAbout exists only in the popup that showpopMenuView
			// builds.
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
		// The popup is built once on first use and reused afterwards.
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
					// An outside touch dismisses the popup and is consumed so it does not reach
					// the views below.
					if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
						mPopView.dismiss();
						flag = true;
					}
					return flag;
				}
				
			});
			// PopupWindow only reacts to outside touches and the back key when it has a
			// background, hence the empty drawable.
			BitmapDrawable dw = new BitmapDrawable();
			mPopView.setBackgroundDrawable(dw);
		}
		mPopView.showAsDropDown(parentView, parentView.getWidth() - 2, 2);
	}
}
