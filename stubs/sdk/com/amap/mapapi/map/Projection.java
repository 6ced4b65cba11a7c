package com.amap.mapapi.map;

import android.graphics.Point;

import com.amap.mapapi.core.GeoPoint;

/**
 * Stand-in for the AMap SDK's Projection: between a MapView's pixels and geographic points.
 */
public interface Projection {

	/**
	 * @param out filled and returned; a new Point is made when it is null
	 */
	Point toPixels(GeoPoint in, Point out);

	GeoPoint fromPixels(int x, int y);
}
