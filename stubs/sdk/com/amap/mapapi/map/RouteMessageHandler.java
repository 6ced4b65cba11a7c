package com.amap.mapapi.map;

import com.amap.mapapi.core.GeoPoint;

/**
 * Stand-in for the AMap SDK's RouteMessageHandler: told of events on a RouteOverlay.
 */
public interface RouteMessageHandler {

	/**
	 * @return true when the handler took care of the event
	 */
	boolean onRouteEvent(MapView mapView, RouteOverlay overlay, int index, int event);

	void onDrag(MapView mapView, RouteOverlay overlay, int index, GeoPoint point);

	void onDragBegin(MapView mapView, RouteOverlay overlay, int index, GeoPoint point);

	void onDragEnd(MapView mapView, RouteOverlay overlay, int index, GeoPoint point);
}
