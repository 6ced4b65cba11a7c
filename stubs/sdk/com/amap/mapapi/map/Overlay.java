package com.amap.mapapi.map;

import android.graphics.Canvas;

import com.amap.mapapi.core.GeoPoint;

/**
 * Stand-in for the AMap SDK's Overlay: something a MapView draws over the map (its getOverlays()
 * list) and offers taps to.
 */
public abstract class Overlay {

	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	/**
	 * @return true when the tap is used; the MapView then offers it to no lower overlay
	 */
	public boolean onTap(GeoPoint point, MapView mapView) {
		return false;
	}
}
