/*
 * Checks with Robolectric that a PhotoView tells its single-tap listener only about a tap that no
 * second tap follows, and its double-tap listener about two quick taps. The tap helper sends a
 * touch down and up at one point and then advances the main looper's clock. One tap and a
 * one-second wait give "single". Two taps about 100 ms apart then give only "double". The view's
 * click listener is never called.
 */
package com.weldenia.artchina.widget.photoview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewAttacherTest {

	private void tap(View view) {
		// The same time is used as the down time and the event time. The up comes 20 ms later at
		// the same point, so there is no movement.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 50, 50, 0));
		// Advancing the clock by 100 ms also moves uptimeMillis on, so the next tap() starts about
		// 100 ms after this one.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	@Test
	public void singleTapIsToldOnlyWhenNoSecondTapFollows() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PhotoView view = new PhotoView(activity, null);
		activity.setContentView(view);
		final List<String> taps = new ArrayList<String>();
		final boolean[] clicked = { false };
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clicked[0] = true;
			}
		});
		view.setOnSingleTapListener(new PhotoViewAttacher.OnSingleTapListener() {
			@Override
			public void onSingleTap() {
				taps.add("single");
			}
		});
		view.setOnDoubleTapListener(new PhotoViewAttacher.OnDoubleTapListener() {
			@Override
			public void onDoubleTap() {
				taps.add("double");
			}
		});
		// Runs the main-thread work left over from setup before any touch is sent.
		shadowOf(Looper.getMainLooper()).idle();

		tap(view);
		// A single tap is only reported once no second tap can follow, so the one-second wait lets
		// that report arrive before the next taps.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// These two taps form one double tap, and the expected list has no second "single" for
		// them.
		tap(view);
		tap(view);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

		assertEquals(Arrays.asList("single", "double"), taps);
		assertEquals("the attacher takes the touches", false, clicked[0]);
	}
}
