/*
 * Checks that CirclePageIndicator, once bound to a ViewPager, passes page selections to the
 * listener set on the indicator. This holds whether the page changes through the pager or through
 * the indicator. A three-page adapter of plain views gives the pager pages to move between.
 */
package com.weldenia.artchina.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CirclePageIndicatorTest {

	@Test
	public void pageChangesReachTheListenerSetOnTheIndicator() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ViewPager pager = new ViewPager(activity);
		// Three empty pages, each view being its own key object for isViewFromObject.
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return 3;
			}

			@Override
			public boolean isViewFromObject(View view, Object o) {
				return view == o;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View page = new View(container.getContext());
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		CirclePageIndicator indicator = new CirclePageIndicator(activity, null);
		LinearLayout root = new LinearLayout(activity);
		// The pager gets a fixed 300x300 size inside the root layout.
		root.addView(pager, 300, 300);
		root.addView(indicator);
		activity.setContentView(root);

		final List<Integer> selected = new ArrayList<Integer>();
		// setViewPager comes first, and the listener is then set on the indicator, not on the
		// pager.
		indicator.setViewPager(pager);
		indicator.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selected.add(position);
			}
		});
		// The change on the pager is heard as 2. setCurrentItem on the indicator then moves the
		// pager to 1, which is heard as 1.
		pager.setCurrentItem(2);
		indicator.setCurrentItem(1);
		assertEquals(Arrays.asList(2, 1), selected);
		assertEquals(1, pager.getCurrentItem());
	}
}
