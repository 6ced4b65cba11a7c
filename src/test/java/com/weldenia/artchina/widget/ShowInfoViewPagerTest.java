/*
 * Checks that a click on a page of ShowInfoViewPager reaches the click listener set on the pager
 * itself.
 */
package com.weldenia.artchina.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.google.gson.Gson;
import com.weldenia.artchina.model.ImageInfo;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShowInfoViewPagerTest {

	@Test
	public void tapOnAPageIsAClickOnThePager() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ShowInfoViewPager pager = new ShowInfoViewPager(activity, null);
		activity.setContentView(pager);
		// Gson reads "{}" into an ImageInfo with default fields, and the same item is used for
		// both pages.
		ImageInfo image = new Gson().fromJson("{}", ImageInfo.class);
		pager.refreshList(Arrays.asList(image, image));
		// Runs the pending layout so the pages exist as children before one is clicked.
		shadowOf(Looper.getMainLooper()).idle();

		final int[] clicks = { 0 };
		pager.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clicks[0]++;
			}
		});
		// One click on the first page must count exactly once on the pager's listener.
		pager.getChildAt(0).performClick();
		assertEquals(1, clicks[0]);
	}
}
