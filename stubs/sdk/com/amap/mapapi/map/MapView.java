package com.amap.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ZoomControls;

import com.amap.mapapi.core.GeoPoint;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the AMap SDK's MapView. There are no map tiles: it shows a plain background in a
 * Web-Mercator projection (256 px for the world at zoom 0), draws its overlays on it, offers taps to
 * them (topmost first), pans when dragged, and places children that have MapView.LayoutParams at
 * their geographic point. getOverlays() may be changed from any thread.
 */
public class MapView extends ViewGroup {

	private static final int TILE_SIZE = 256;
	private static final int MIN_ZOOM = 3;
	private static final int MAX_ZOOM = 19;

	/**
	 * A child placed at a geographic point. alignment is a Gravity value saying which point of the
	 * child sits on it, e.g. Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL; a null point puts the child
	 * at the top left corner.
	 */
	public static class LayoutParams extends ViewGroup.LayoutParams {

		public GeoPoint point;
		public int alignment;

		public LayoutParams(int width, int height, GeoPoint point, int alignment) {
			super(width, height);
			this.point = point;
			this.alignment = alignment;
		}
	}

	private final List<Overlay> overlays = new CopyOnWriteArrayList<Overlay>();
	private final MapController controller = new MapController(this);
	private final GestureDetector gestureDetector;
	private ZoomControls zoomControls;
	private double centerLatitude;
	private double centerLongitude;
	private int zoom = 10;

	private final Projection projection = new Projection() {

		@Override
		public Point toPixels(GeoPoint in, Point out) {
			if (out == null) {
				out = new Point();
			}
			double scale = worldSize();
			out.x = (int) Math.round((x(in.getLongitudeE6() / 1E6) - x(centerLongitude)) * scale)
					+ getWidth() / 2;
			out.y = (int) Math.round((y(in.getLatitudeE6() / 1E6) - y(centerLatitude)) * scale)
					+ getHeight() / 2;
			return out;
		}

		@Override
		public GeoPoint fromPixels(int x, int y) {
			double scale = worldSize();
			double longitude = longitude(x(centerLongitude) + (x - getWidth() / 2) / scale);
			double latitude = latitude(y(centerLatitude) + (y - getHeight() / 2) / scale);
			return new GeoPoint((int) (latitude * 1E6), (int) (longitude * 1E6));
		}
	};

	public MapView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setBackgroundColor(0xFFE9E5DC);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// by the exact distance: a slow drag moves by less than a pixel at a time
				double scale = worldSize();
				setCenter(latitude(y(centerLatitude) + distanceY / scale),
						longitude(x(centerLongitude) + distanceX / scale));
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				GeoPoint point = projection.fromPixels((int) e.getX(), (int) e.getY());
				for (int i = overlays.size() - 1; i >= 0; i--) {
					if (overlays.get(i).onTap(point, MapView.this)) {
						invalidate();
						return true;
					}
				}
				return false;
			}
		});
		// a finger held still before it drags would otherwise turn into a long press, and no pan
		gestureDetector.setIsLongpressEnabled(false);
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public Projection getProjection() {
		return projection;
	}

	public void setBuiltInZoomControls(boolean on) {
		if (on && zoomControls == null) {
			zoomControls = new ZoomControls(getContext());
			zoomControls.setOnZoomInClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					setZoom(zoom + 1);
				}
			});
			zoomControls.setOnZoomOutClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					setZoom(zoom - 1);
				}
			});
			addView(zoomControls);
		} else if (!on && zoomControls != null) {
			removeView(zoomControls);
			zoomControls = null;
		}
	}

	void setCenter(double latitude, double longitude) {
		centerLatitude = latitude;
		centerLongitude = longitude;
		moved();
	}

	void setZoom(int zoom) {
		this.zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
		moved();
	}

	/**
	 * Centres the map on the box around the points, at the largest zoom that shows all of it.
	 */
	void fitView(List<GeoPoint> points) {
		double minX = 1, maxX = 0, minY = 1, maxY = 0;
		for (GeoPoint point : points) {
			double x = x(point.getLongitudeE6() / 1E6);
			double y = y(point.getLatitudeE6() / 1E6);
			minX = Math.min(minX, x);
			maxX = Math.max(maxX, x);
			minY = Math.min(minY, y);
			maxY = Math.max(maxY, y);
		}
		centerLongitude = longitude((minX + maxX) / 2);
		centerLatitude = latitude((minY + maxY) / 2);
		double fit = Math.min(getWidth() / ((maxX - minX) * TILE_SIZE),
				getHeight() / ((maxY - minY) * TILE_SIZE));
		setZoom((int) Math.floor(Math.log(fit) / Math.log(2)));
	}

	private void moved() {
		requestLayout();
		invalidate();
	}

	private double worldSize() {
		return TILE_SIZE * Math.pow(2, zoom);
	}

	/** Longitude to x, the world being 0..1. */
	private static double x(double longitude) {
		return (longitude + 180) / 360;
	}

	/** Latitude to y, the world being 0..1 from north to south. */
	private static double y(double latitude) {
		double sin = Math.sin(Math.toRadians(latitude));
		return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
	}

	private static double longitude(double x) {
		return x * 360 - 180;
	}

	private static double latitude(double y) {
		return 90 - Math.toDegrees(2 * Math.atan(Math.exp((y - 0.5) * 2 * Math.PI)));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		setMeasuredDimension(width, height);
		measureChildren(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int width = child.getMeasuredWidth();
			int height = child.getMeasuredHeight();
			int x;
			int y;
			if (child.getLayoutParams() instanceof LayoutParams) {
				LayoutParams params = (LayoutParams) child.getLayoutParams();
				Point point = params.point == null ? new Point() : projection.toPixels(params.point,
						null);
				x = point.x;
				y = point.y;
				switch (params.alignment & Gravity.HORIZONTAL_GRAVITY_MASK) {
				case Gravity.CENTER_HORIZONTAL:
					x -= width / 2;
					break;
				case Gravity.RIGHT:
					x -= width;
					break;
				}
				switch (params.alignment & Gravity.VERTICAL_GRAVITY_MASK) {
				case Gravity.CENTER_VERTICAL:
					y -= height / 2;
					break;
				case Gravity.BOTTOM:
					y -= height;
					break;
				}
			} else {
				// the zoom controls, in the bottom right corner
				x = r - l - width;
				y = b - t - height;
			}
			child.layout(x, y, x + width, y + height);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		for (Overlay overlay : overlays) {
			overlay.draw(canvas, this, false);
		}
		super.dispatchDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}
}
