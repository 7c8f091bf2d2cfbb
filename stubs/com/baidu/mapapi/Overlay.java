/*
 * Stand-in for the Baidu map SDK, which is not rebuilt here: something a MapView draws over
 * itself.
 */
package com.baidu.mapapi;

import android.graphics.Canvas;

public class Overlay {

	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}
}
