/*
 * Drives a PullToRefreshListView with touch drags and checks which refresh callbacks fire for each
 * mode. setUp fills the list with three items. It records each refresh callback in calls and the
 * lowest scroll reported in minScroll. drag() sends a down event, ten evenly spaced moves and an
 * up event, then lets the main looper run for a second so the release animation settles. The tests
 * share this listener state.
 */
package com.weldenia.artchina.widget.pulltorefresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PullToRefreshListViewTest {

	private PullToRefreshListView ptr;
	private final List<String> calls = new ArrayList<String>();
	/**
	 * Starts at 0 and only goes down. It ends as the most negative scroll reported, or 0 if no
	 * scroll was negative.
	 */
	private float minScroll;

	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ptr = new PullToRefreshListView(activity, null);
		ptr.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
				new String[] { "a", "b", "c" }));
		ptr.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				calls.add("down");
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				calls.add("up");
			}
		});
		ptr.setOnScrollChangeListener(new PullToRefreshBase.OnScrollChangeListener() {
			@Override
			public void onScrollChange(float currentScroll) {
				minScroll = Math.min(minScroll, currentScroll);
			}
		});
		// The listeners are set before the view is shown, and the idle lets layout finish before
		// any drag.
		activity.setContentView(ptr);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Each move adds a tenth of the distance. For example, drag(50, 400) moves 35 px per step: 85,
	 * 120, and so on up to 400.
	 */
	private void drag(float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		for (int i = 1; i <= 10; i++) {
			ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100,
					fromY + (toY - fromY) * i / 10, 0));
		}
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, toY, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void pullsFromStartAndEndRefreshAsTheModeAllows() {
		ptr.setMode(PullToRefreshBase.Mode.BOTH);
		// released before the header is fully out: no refresh
		drag(50, 80);
		assertEquals(Arrays.asList(), calls);

		// A 350 px downward pull from the top gives the pull-down callback and leaves the view
		// refreshing.
		drag(50, 400);
		assertEquals(Arrays.asList("down"), calls);
		assertTrue(ptr.isRefreshing());
		assertTrue("pull-down scrolls are negative", minScroll < 0);
		// Ending the refresh and letting the animation run means the next drag starts from a view
		// that is not refreshing.
		ptr.onRefreshComplete();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

		// An upward drag in BOTH mode gives the pull-up callback.
		drag(400, 50);
		assertEquals(Arrays.asList("down", "up"), calls);
		ptr.onRefreshComplete();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

		// PULL_UP_TO_REFRESH ignores this downward pull, and DISABLED ignores the upward one that
		// follows, so calls stays unchanged.
		ptr.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
		drag(50, 400);
		ptr.setMode(PullToRefreshBase.Mode.DISABLED);
		drag(400, 50);
		assertEquals(Arrays.asList("down", "up"), calls);
	}

	@Test
	public void theListHasOneHeaderRowBeforeTheItems() {
		// The header row takes position 0, so the adapter's first item, "a", is at position 1.
		ListView lv = ptr.getRefreshableView();
		assertEquals(1, lv.getHeaderViewsCount());
		assertEquals("a", lv.getItemAtPosition(1));
	}
}
