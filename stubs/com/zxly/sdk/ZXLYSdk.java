/*
 * Stand-in for the ZXLY ad SDK, which is not rebuilt here: it shows no ads and leaves the ad
 * panel empty.
 */
package com.zxly.sdk;

import android.content.Context;
import android.widget.LinearLayout;

public class ZXLYSdk {

	public ZXLYSdk(Context context) {
	}

	public void showAd(LinearLayout panel) {
	}

	public void cleanUp() {
	}
}
