/*
 * Checks PageAnimationView started over an invisible CurlView target. The target stays hidden when
 * the animation starts. Once a second of looper time has passed, it is shown and its callback has
 * run.
 */
package com.weldenia.artchina.widget.curlpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PageAnimationViewTest {

	@Test
	public void endShowsTheTargetAndCallsItBack() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final boolean[] calledBack = { false };
		// The subclass records that callback ran and still calls the superclass method.
		CurlView curl = new CurlView(activity, null) {
			@Override
			public void callback() {
				calledBack[0] = true;
				super.callback();
			}
		};
		FrameLayout group = new FrameLayout(activity);
		group.addView(curl);
		PageAnimationView pageAnimationView = new PageAnimationView(activity);
		group.addView(pageAnimationView);
		pageAnimationView.setTargetView(curl);
		activity.setContentView(group);
		// Lets the layout pass run so the views have sizes before the animation starts.
		shadowOf(Looper.getMainLooper()).idle();

		curl.setVisibility(View.INVISIBLE);
		pageAnimationView.startAnimation();
		assertEquals(View.INVISIBLE, curl.getVisibility());
		// Advances the main looper's clock by one second, so the animation's posted steps and its
		// end get run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

		assertEquals(View.VISIBLE, curl.getVisibility());
		assertTrue(calledBack[0]);
	}
}
