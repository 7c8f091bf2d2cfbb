/*
 * Stand-in for the Baidu map SDK, which is not rebuilt here: places points on a flat map around
 * the MapView's centre, at a fixed scale.
 */
package com.baidu.mapapi;

import android.graphics.Point;

public class Projection {

	/** Pixels for one micro-degree. */
	private static final double SCALE = 0.0005;

	private final MapView mapView;

	Projection(MapView mapView) {
		this.mapView = mapView;
	}

	public Point toPixels(GeoPoint point, Point out) {
		GeoPoint center = mapView.getCenter();
		out.x = mapView.getWidth() / 2 + (int) ((point.getLongitudeE6() - center.getLongitudeE6()) * SCALE);
		out.y = mapView.getHeight() / 2 - (int) ((point.getLatitudeE6() - center.getLatitudeE6()) * SCALE);
		return out;
	}
}
