/*
 * Checks that a vertical drag beginning on a Button inside PagerScrollView scrolls the content
 * instead of staying with the button.
 */
package com.weldenia.artchina.widget;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PagerScrollViewTest {

	@Test
	public void aVerticalDragStartingOnAButtonScrollsTheContent() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PagerScrollView scroll = new PagerScrollView(activity, null);
		LinearLayout content = new LinearLayout(activity);
		content.setOrientation(LinearLayout.VERTICAL);
		// A 3000 px tall child is taller than the screen, so there is room to scroll.
		content.addView(new Button(activity), LinearLayout.LayoutParams.MATCH_PARENT, 3000);
		scroll.addView(content);
		activity.setContentView(scroll);
		// Runs the pending layout so the scroll view has measured its content before the touches.
		shadowOf(Looper.getMainLooper()).idle();

		long t = SystemClock.uptimeMillis();
		scroll.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 250, 0));
		// Ten moves of 20 px upward, 10 ms apart, take the finger from y 250 to 50. Dragging up
		// scrolls the content so scrollY grows.
		for (int i = 1; i <= 10; i++) {
			scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, 250 - i * 20, 0));
		}
		scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, 50, 0));
		assertTrue(scroll.getScrollY() > 0);
	}
}
