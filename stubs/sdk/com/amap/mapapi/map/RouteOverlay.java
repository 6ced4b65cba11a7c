package com.amap.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

import com.amap.mapapi.route.Route;

/**
 * Stand-in for the AMap SDK's RouteOverlay: draws a Route as a line from its start (green dot) to
 * its end (red dot).
 */
public class RouteOverlay extends Overlay {

	private final Route route;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RouteOverlay(MapActivity activity, Route route) {
		this.route = route;
		paint.setStrokeWidth(6);
		paint.setStrokeCap(Paint.Cap.ROUND);
	}

	/**
	 * The straight route has no nodes to tap or drag, so the handler is never told of an event.
	 */
	public void registerRouteMessage(RouteMessageHandler handler) {
	}

	/**
	 * Adds the route to the map's overlays; may be called from any thread.
	 */
	public void addToMap(MapView mapView) {
		mapView.getOverlays().add(this);
		mapView.postInvalidate();
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		Projection projection = mapView.getProjection();
		Point start = projection.toPixels(route.getStartPos(), null);
		Point end = projection.toPixels(route.getTargetPos(), null);
		paint.setColor(0xCC2A7BE4);
		canvas.drawLine(start.x, start.y, end.x, end.y, paint);
		paint.setColor(0xFF2E9E44);
		canvas.drawCircle(start.x, start.y, 9, paint);
		paint.setColor(Color.RED);
		canvas.drawCircle(end.x, end.y, 9, paint);
	}
}
