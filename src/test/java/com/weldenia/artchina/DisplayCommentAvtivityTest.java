/*
 * Tests paging and deleting in my comments list. Eleven comments are posted as a new account
 * through NetService, the screen shows the newest ten, one is deleted by sliding its row open, and
 * pulling the list loads the rest. The expected lists show that the order is newest first, and
 * that after a deletion the next page adds only c1, the one comment not yet shown, without
 * repeating a row.
 */
package com.weldenia.artchina;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.weldenia.artchina.adapter.CommentListAdapter;
import com.weldenia.artchina.backend.BackendServer;
import com.weldenia.artchina.model.Comment;
import com.weldenia.artchina.net.NetService;
import com.weldenia.artchina.utils.GlobalUtil;
import com.weldenia.artchina.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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
		// Eleven is one more than the ten rows of the first page, so c1 is left for the next page.
		for (int i = 1; i <= 11; i++) {
			comment("c" + i);
		}
		DisplayCommentAvtivity screen = Robolectric.buildActivity(DisplayCommentAvtivity.class).setup().get();
		CommentListAdapter adapter = adapter(screen);
		ViewGroup cover = (ViewGroup) screen.findViewById(R.id.loadingContainer);
		// An empty loadingContainer is taken as the loading cover being gone, so the rows can be
		// touched.
		Screens.waitFor("the first page", () -> adapter.getCount() == 10 && cover.getChildCount() == 0);

		// In newest-first order, adapter index 2 is c9, after c11 and c10, which is why c9 is
		// missing from the expected list below.
		ViewGroup row = (ViewGroup) rowAt(screen, 2);
		View item = row.findViewById(R.id.item);
		Screens.swipe(item, 200, 100);
		// the slide and the layout passes that follow it
		Screens.settle(1000);
		row.findViewById(R.id.delIcon).performClick();
		Screens.waitFor("the row to go", () -> adapter.getCount() == 9 && cover.getChildCount() == 0);
		assertEquals(Arrays.asList("c11", "c10", "c8", "c7", "c6", "c5", "c4", "c3", "c2"), contents(adapter));

		// Pulls the list so that it fetches its next page.
		Screens.pull((PullToRefreshListView) screen.findViewById(R.id.display_comment_list), false);
		Screens.waitFor("the next page", () -> adapter.getCount() > 9);
		assertEquals(Arrays.asList("c11", "c10", "c8", "c7", "c6", "c5", "c4", "c3", "c2", "c1"),
				contents(adapter));
	}

	/**
	 * Posts one comment on exhibition 1 as the logged-in user and waits for the reply, so the
	 * comments exist in order before the screen opens.
	 */
	private void comment(String text) throws InterruptedException {
		// as CommentActivity sends it
		Screens.request("comment " + text, reply -> new NetService(app).addComments(GlobalUtil.getUserId(app), "1", text, reply));
	}

	private static ListView listView(Activity screen) {
		return ((PullToRefreshListView) screen.findViewById(R.id.display_comment_list)).getRefreshableView();
	}

	private static CommentListAdapter adapter(Activity screen) {
		// The header row makes the ListView wrap the adapter in a HeaderViewListAdapter, and
		// unwrapping it gives the CommentListAdapter with its viewList.
		return (CommentListAdapter) ((HeaderViewListAdapter) listView(screen).getAdapter()).getWrappedAdapter();
	}

	private static List<String> contents(CommentListAdapter adapter) {
		List<String> contents = new ArrayList<String>();
		// Reads the adapter's viewList field directly, in display order.
		for (Comment comment : adapter.viewList) {
			contents.add(comment.getContent());
		}
		return contents;
	}

	/** The row of the adapter's index (the list has one header row). */
	private static View rowAt(Activity screen, int index) {
		ListView list = listView(screen);
		// Index plus header count minus first visible position gives the child. For example, index
		// 2 with one header row, in a list at its top, is child 3.
		return list.getChildAt(index + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
	}

}
