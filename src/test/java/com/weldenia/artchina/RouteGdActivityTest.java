/*
 * Checks the venue and route screen. The location service and its GPS provider are switched on,
 * and the screen is built from the Intent the detail page sends. The test waits for the venue
 * text, then simulates one GPS fix. It finds the venue pin among the map's overlays and taps it,
 * which must show the bubble with the venue's title. Finally a navigate click must add a
 * RouteOverlay to the map.
 */
package com.weldenia.artchina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.amap.mapapi.map.MapView;
import com.amap.mapapi.map.Overlay;
import com.amap.mapapi.map.RouteOverlay;
import com.weldenia.artchina.backend.BackendServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 12: an exhibition's venue and route, reached from the detail page's route icon. */
@RunWith(RobolectricTestRunner.class)
public class RouteGdActivityTest {

	@Before
	public void setUp() throws Exception {
		BackendServer.start();
	}

	@Test
	public void venueShowsAndThePinsBubbleNamesItAfterTheFirstFixAndNavigateDrawsARoute() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// Location and the GPS provider are turned on so that the fix simulated below can be
		// delivered to the screen.
		shadowOf(locationManager).setLocationEnabled(true);
		shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// as ShowInfoActivity.goRoutePage builds it
		RouteGdActivity screen = Robolectric.buildActivity(RouteGdActivity.class,
				new Intent(app, RouteGdActivity.class).putExtra("id", "1")).setup().get();
		TextView title = (TextView) screen.findViewById(R.id.title);
		Screens.waitFor("the venue", () -> title.getText().length() > 0);
		assertFalse(((TextView) screen.findViewById(R.id.address)).getText().toString().isEmpty());

		// A fresh fix carries the current time; settle then gives the screen about a second of app
		// time to handle it.
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(39.91);
		here.setLongitude(116.40);
		here.setTime(System.currentTimeMillis());
		shadowOf(locationManager).simulateLocation(here);
		Screens.settle(1000);

		MapView map = (MapView) screen.findViewById(R.id.gdMapView);
		// Only OverItemT overlays are collected, so a route or any other overlay is skipped.
		List<RouteGdActivity.OverItemT> pins = new ArrayList<RouteGdActivity.OverItemT>();
		for (Overlay overlay : map.getOverlays()) {
			if (overlay instanceof RouteGdActivity.OverItemT) {
				pins.add((RouteGdActivity.OverItemT) overlay);
			}
		}

		// a tap just above the pin's point, on its marker
		Point pin = map.getProjection().toPixels(pins.get(pins.size() - 1).getItem(0).getPoint(), null);
		long t = SystemClock.uptimeMillis();
		// A down and an up at the same spot, 50 ms apart, make a tap rather than a drag.
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, pin.x, pin.y - 5, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, pin.x, pin.y - 5, 0));
		Screens.settle(200);
		assertEquals(View.VISIBLE, screen.popView.getVisibility());
		assertEquals(title.getText().toString(),
				((TextView) screen.popView.findViewById(R.id.text)).getText().toString());
		// Checked after the fix has been handled, so a second pin added for the same venue would
		// fail here.
		assertEquals("one pin for the venue", 1, pins.size());

		screen.findViewById(R.id.navigate).performClick();
		// Polls the overlays and succeeds on the first RouteOverlay found.
		Screens.waitFor("the route", () -> {
			for (Overlay overlay : map.getOverlays()) {
				if (overlay instanceof RouteOverlay) {
					return true;
				}
			}
			return false;
		});
	}
}
