package com.weldenia.artchina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.map.MapView;
import com.weldenia.artchina.backend.BackendServer;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 17: the nearby galleries on the map, reached by dragging and zooming out, a pin's bubble opening the gallery. */
@RunWith(RobolectricTestRunner.class)
public class ArtRoomNearbyGdActivityTest {

	@Before
	public void setUp() throws Exception {
		BackendServer.start();
	}

	@Test
	public void dragAndZoomOutToAPinThenItsBubbleOpensTheGallery() throws Exception {
		LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locations).setLocationEnabled(true);
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// opened from the gallery tab's map button, which puts no extras
		ArtRoomNearbyGdActivity screen = Robolectric.buildActivity(ArtRoomNearbyGdActivity.class).setup().get();
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(39.90); // about 3.5 km south of 北岸美术馆 (39.931, 116.402)
		here.setLongitude(116.40);
		here.setTime(System.currentTimeMillis());
		shadowOf(locations).simulateLocation(here);
		MapView map = screen.findViewById(R.id.gdMapView);
		Screens.waitFor("the pins", () -> map.getOverlays().size() == 2);
		GeoPoint gallery = new GeoPoint(39931000, 116402000);
		assertTrue("the pin starts out of view", map.getProjection().toPixels(gallery, null).y < 0);

		// the finger rests a moment, then drags the map down by 300 px
		long down = SystemClock.uptimeMillis();
		touch(map, down, MotionEvent.ACTION_DOWN, 160, 60);
		Screens.settle(500);
		for (int y = 75; y <= 360; y += 15) {
			touch(map, down, MotionEvent.ACTION_MOVE, 160, y);
		}
		touch(map, down, MotionEvent.ACTION_UP, 160, 360);
		// and the map's "−" button zooms out twice
		ZoomControls zoom = null;
		for (int i = 0; i < map.getChildCount(); i++) {
			if (map.getChildAt(i) instanceof ZoomControls) {
				zoom = (ZoomControls) map.getChildAt(i);
			}
		}
		zoom.getChildAt(0).performClick();
		zoom.getChildAt(0).performClick();
		Point pin = map.getProjection().toPixels(gallery, null);
		assertTrue("the pin is in view: " + pin, pin.x > 0 && pin.x < map.getWidth() && pin.y > 0 && pin.y < map.getHeight());

		// a tap on the pin (drawn above its point) shows its bubble, a tap on the bubble opens the gallery
		int pinHeight = screen.getResources().getDrawable(R.drawable.map_pin).getIntrinsicHeight();
		long tap = SystemClock.uptimeMillis();
		touch(map, tap, MotionEvent.ACTION_DOWN, pin.x, pin.y - pinHeight / 2);
		touch(map, tap, MotionEvent.ACTION_UP, pin.x, pin.y - pinHeight / 2);
		TextView bubbleText = map.findViewById(R.id.text);
		View bubble = (View) bubbleText.getParent();
		assertEquals(View.VISIBLE, bubble.getVisibility());
		assertEquals("北岸美术馆", bubbleText.getText().toString());
		bubble.performClick();
		ArtRoomInfoActivity info = Screens.next(ArtRoomInfoActivity.class);
		TextView title = info.findViewById(R.id.room_title_txt);
		Screens.waitFor("the gallery", () -> "北岸美术馆".equals(title.getText().toString()));
	}

	/** One touch event on the map, about 16 ms of app time after the last. */
	private static void touch(View view, long downTime, int action, float x, float y) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
		MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}
}
