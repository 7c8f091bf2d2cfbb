/*
 * Stand-in for the Umeng feedback service, which is not rebuilt here: opening it only logs that
 * it was asked to open, and no feedback screen or server exists behind it.
 */
package com.umeng.fb;

import android.content.Context;
import android.util.Log;

public class UMFeedbackService {

	private static final String TAG = "UMFeedbackService";

	public static void setGoBackButtonVisible() {
	}

	public static void openUmengFeedbackSDK(Context context) {
		Log.i(TAG, "feedback opened from " + context.getClass().getSimpleName());
	}
}
