/*
 * Stand-in for the Umeng analytics agent, which is not rebuilt here: it takes the calls the app
 * makes and sends nothing anywhere.
 */
package com.mobclick.android;

import android.content.Context;

public class MobclickAgent {

	public static void onError(Context context) {
	}

	public static void updateOnlineConfig(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
