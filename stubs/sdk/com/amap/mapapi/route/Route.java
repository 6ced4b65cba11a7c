package com.amap.mapapi.route;

import android.content.Context;

import com.amap.mapapi.core.AMapException;
import com.amap.mapapi.core.GeoPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the AMap SDK's Route and its route server. There is no route server here:
 * calculateRoute gives, whatever the mode, one straight route from the start point to the end
 * point, with the corners of the box around the two.
 */
public class Route {

	public static final int DrivingDefault = 10;

	public static class FromAndTo {

		public GeoPoint mFrom;
		public GeoPoint mTo;

		public FromAndTo(GeoPoint from, GeoPoint to) {
			mFrom = from;
			mTo = to;
		}
	}

	private final GeoPoint startPos;
	private final GeoPoint targetPos;
	private final GeoPoint lowerLeftPoint;
	private final GeoPoint upperRightPoint;

	private Route(GeoPoint startPos, GeoPoint targetPos) {
		this.startPos = startPos;
		this.targetPos = targetPos;
		lowerLeftPoint = new GeoPoint(
				Math.min(startPos.getLatitudeE6(), targetPos.getLatitudeE6()),
				Math.min(startPos.getLongitudeE6(), targetPos.getLongitudeE6()));
		upperRightPoint = new GeoPoint(
				Math.max(startPos.getLatitudeE6(), targetPos.getLatitudeE6()),
				Math.max(startPos.getLongitudeE6(), targetPos.getLongitudeE6()));
	}

	/**
	 * A missing start or end point gives a NullPointerException.
	 */
	public static List<Route> calculateRoute(Context context, FromAndTo fromAndTo, int mode)
			throws AMapException {
		List<Route> routes = new ArrayList<Route>();
		routes.add(new Route(fromAndTo.mFrom, fromAndTo.mTo));
		return routes;
	}

	public GeoPoint getStartPos() {
		return startPos;
	}

	public GeoPoint getTargetPos() {
		return targetPos;
	}

	public GeoPoint getLowerLeftPoint() {
		return lowerLeftPoint;
	}

	public GeoPoint getUpperRightPoint() {
		return upperRightPoint;
	}
}
