package com.amap.mapapi.map;

import com.amap.mapapi.core.GeoPoint;

import java.util.List;

/**
 * Stand-in for the AMap SDK's MapController: moves and zooms its MapView.
 */
public class MapController {

	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void setZoom(int zoom) {
		mapView.setZoom(zoom);
	}

	public void setCenter(GeoPoint point) {
		mapView.setCenter(point.getLatitudeE6() / 1E6, point.getLongitudeE6() / 1E6);
	}

	/**
	 * Moves to the point; this stand-in does it at once, without an animation.
	 */
	public void animateTo(GeoPoint point) {
		setCenter(point);
	}

	/**
	 * Centres and zooms the map so that all the points are shown.
	 */
	public void setFitView(List<GeoPoint> points) {
		mapView.fitView(points);
	}
}
