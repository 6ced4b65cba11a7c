package com.weldenia.artchina;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.weldenia.artchina.adapter.CommentListAdapter;
import com.weldenia.artchina.backend.BackendServer;
import com.weldenia.artchina.interfaces.NetCallBackInterface;
import com.weldenia.artchina.model.Comment;
import com.weldenia.artchina.net.NetService;
import com.weldenia.artchina.utils.GlobalUtil;
import com.weldenia.artchina.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 15: my comments, from the personal page's "toComment" (no extras). */
@RunWith(RobolectricTestRunner.class)
public class DisplayCommentAvtivityTest {

	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		BackendServer.start();
	}

	@Test
	public void deletingOneRemovesItsRowAndTheNextPageFollowsOn() throws Exception {
		Screens.register("my-comments-" + System.nanoTime() + "@test.example");
		for (int i = 1; i <= 11; i++) {
			comment("c" + i);
		}
		DisplayCommentAvtivity screen = Robolectric.buildActivity(DisplayCommentAvtivity.class).setup().get();
		CommentListAdapter adapter = adapter(screen);
		ViewGroup cover = (ViewGroup) screen.findViewById(R.id.loadingContainer);
		Screens.waitFor("the first page", () -> adapter.getCount() == 10 && cover.getChildCount() == 0);

		ViewGroup row = (ViewGroup) rowAt(screen, 2);
		View item = row.findViewById(R.id.item);
		touch(item, MotionEvent.ACTION_DOWN, 200, 20);
		touch(item, MotionEvent.ACTION_UP, 100, 20);
		// the slide and the layout passes that follow it
		Screens.settle(1000);
		row.findViewById(R.id.delIcon).performClick();
		Screens.waitFor("the row to go", () -> adapter.getCount() == 9 && cover.getChildCount() == 0);
		assertEquals(Arrays.asList("c11", "c10", "c8", "c7", "c6", "c5", "c4", "c3", "c2"), contents(adapter));

		pullUp(screen);
		Screens.waitFor("the next page", () -> adapter.getCount() > 9);
		assertEquals(Arrays.asList("c11", "c10", "c8", "c7", "c6", "c5", "c4", "c3", "c2", "c1"),
				contents(adapter));
	}

	private void comment(String text) throws InterruptedException {
		// as CommentActivity sends it
		final boolean[] done = new boolean[1];
		new NetService(app).addComments(GlobalUtil.getUserId(app), "1", text, new NetCallBackInterface() {
			public void onSuccess(JSONObject json) {
				done[0] = true;
			}

			public void onError(JSONObject json) {
			}
		});
		Screens.waitFor("comment " + text, () -> done[0]);
	}

	private static ListView listView(Activity screen) {
		return ((PullToRefreshListView) screen.findViewById(R.id.display_comment_list)).getRefreshableView();
	}

	private static CommentListAdapter adapter(Activity screen) {
		return (CommentListAdapter) ((HeaderViewListAdapter) listView(screen).getAdapter()).getWrappedAdapter();
	}

	private static List<String> contents(CommentListAdapter adapter) {
		List<String> contents = new ArrayList<String>();
		for (Comment comment : adapter.viewList) {
			contents.add(comment.getContent());
		}
		return contents;
	}

	/** The row of the adapter's index (the list has one header row). */
	private static View rowAt(Activity screen, int index) {
		ListView list = listView(screen);
		return list.getChildAt(index + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
	}

	/** Drags the list up from its last row, past the footer, and lets go. */
	private static void pullUp(Activity screen) throws InterruptedException {
		ListView list = listView(screen);
		list.setSelection(list.getCount() - 1);
		Screens.settle(300);
		PullToRefreshListView pull = (PullToRefreshListView) screen.findViewById(R.id.display_comment_list);
		float from = pull.getHeight() - 10;
		long t = SystemClock.uptimeMillis();
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, from, 0));
		for (int i = 1; i <= 10; i++) {
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, from - 40 * i, 0));
		}
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, from - 400, 0));
	}

	private static void touch(View view, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}
}
