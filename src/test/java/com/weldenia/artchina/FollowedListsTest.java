/*
 * Tests the followed-galleries list, and row touches in both followed lists, against the backend
 * started before each test. Follows are made through NetService.addFavorites as the newly
 * registered user. The argument after the id picks the kind: "1" for galleries, "2" for artists,
 * and "0" in IntrestShowActivityTest for want-to-go exhibitions. The row helper maps a data
 * position to a ListView child by adding the header rows and subtracting the first visible
 * position. Each wait on a list is followed by a short settle before its children are read.
 */
package com.weldenia.artchina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.weldenia.artchina.backend.BackendServer;
import com.weldenia.artchina.net.NetService;
import com.weldenia.artchina.utils.GlobalUtil;
import com.weldenia.artchina.widget.pulltorefresh.PullToRefreshListView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 20: my followed galleries, listed, one removed, one opened. My followed artists (the same
 * rows) are listed, opened and removed in ArtistInfoActivityTest.
 */
@RunWith(RobolectricTestRunner.class)
public class FollowedListsTest {

	@Rule
	public final TestRule freshRun = Screens.freshRun();

	@Before
	public void setUp() throws Exception {
		BackendServer.start();
	}

	@Test
	public void followedGalleriesListRemoveOneOpenOne() throws Exception {
		// A fresh account per run, so the list holds only the two galleries followed here.
		Screens.register("followed-galleries-" + System.nanoTime() + "@test.example");
		follow("1");
		follow("2");
		// opened from the personal page, which puts no extras
		AttentionArtRoomActivity mine = Robolectric.buildActivity(AttentionArtRoomActivity.class).setup().get();
		ListView list = ((PullToRefreshListView) mine.findViewById(R.id.attention_art_room_list)).getRefreshableView();
		Screens.waitFor("my galleries", () -> list.getCount() - list.getHeaderViewsCount() == 2);
		Screens.settle(100);
		// Gallery 1 was followed first, yet it shows second: the list puts the newest follow
		// first. Gallery 2 is 北岸美术馆 and gallery 1 is 青石艺术中心.
		assertEquals("北岸美术馆", title(list, 0));
		assertEquals("青石艺术中心", title(list, 1));

		// swiped left, the newest row shows its delete icon, which unfollows
		View item = row(list, 0).findViewById(R.id.item);
		// The 200, 150 swipe slides the row open, unlike the 100, 100 one below, which opens the
		// gallery.
		Screens.swipe(item, 200, 150);
		ViewGroup frame = (ViewGroup) item.getParent();
		// The menu becomes the frame's last child, drawn above the item, when the row is open.
		Screens.waitFor("the delete icon", () -> frame.getChildAt(frame.getChildCount() - 1).getId() == R.id.menu);
		frame.findViewById(R.id.delIcon).performClick();
		Screens.waitFor("the row removed", () -> list.getCount() - list.getHeaderViewsCount() == 1);
		Screens.settle(100);
		// The remaining row, gallery 1, moves up to position 0.
		assertEquals("青石艺术中心", title(list, 0));

		// the server lists the one left, and a tap on it opens that gallery
		AttentionArtRoomActivity again = Robolectric.buildActivity(AttentionArtRoomActivity.class).setup().get();
		ListView list2 = ((PullToRefreshListView) again.findViewById(R.id.attention_art_room_list)).getRefreshableView();
		Screens.waitFor("my galleries again", () -> list2.getCount() - list2.getHeaderViewsCount() == 1);
		Screens.settle(100);
		Screens.swipe(row(list2, 0).findViewById(R.id.item), 100, 100);
		ArtRoomInfoActivity gallery = Screens.next(ArtRoomInfoActivity.class);
		// gid "1" confirms that the row left is gallery 1 and that its id is passed on to the
		// gallery screen.
		assertEquals("1", gallery.getIntent().getStringExtra("gid"));
		Screens.waitFor("the gallery", () -> "青石艺术中心".equals(((TextView) gallery.findViewById(R.id.room_title_txt)).getText().toString()));
	}

	/** A scroll that starts on a row of my galleries or my artists opens neither. */
	@Test
	public void aScrollStartingOnARowOpensNothing() throws Exception {
		Screens.register("followed-scroll-" + System.nanoTime() + "@test.example");
		follow("1");
		Context app = RuntimeEnvironment.getApplication();
		// Follows artist 1 with kind "2", so my artists list has one row as well.
		Screens.request("the artist follow", reply -> new NetService(app).addFavorites(GlobalUtil.getUserId(app), "1", "2", reply));

		AttentionArtRoomActivity galleries = Robolectric.buildActivity(AttentionArtRoomActivity.class).setup().get();
		ListView list = ((PullToRefreshListView) galleries.findViewById(R.id.attention_art_room_list)).getRefreshableView();
		Screens.waitFor("my galleries", () -> list.getCount() - list.getHeaderViewsCount() == 1);
		Screens.settle(100);
		// The gesture starts on the row but scrolls the list, so no activity may be started by it.
		Screens.scroll(list, row(list, 0));
		assertNull(shadowOf(galleries.getApplication()).getNextStartedActivity());

		ArtistListActivity artists = Robolectric.buildActivity(ArtistListActivity.class).setup().get();
		ListView list2 = ((PullToRefreshListView) artists.findViewById(R.id.listview)).getRefreshableView();
		Screens.waitFor("my artists", () -> list2.getCount() - list2.getHeaderViewsCount() == 1);
		Screens.settle(100);
		Screens.scroll(list2, row(list2, 0));
		assertNull(shadowOf(artists.getApplication()).getNextStartedActivity());
	}

	/** Follows the gallery as the logged-in user, through the app's own request. */
	private static void follow(String gid) throws InterruptedException {
		Context app = RuntimeEnvironment.getApplication();
		// Follows gallery gid as kind "1" and waits for the reply before the test opens any list.
		Screens.request("the follow", reply -> new NetService(app).addFavorites(GlobalUtil.getUserId(app), gid, "1", reply));
	}

	private static View row(ListView list, int position) {
		// For example, position 0 in a list with one header row, scrolled to the top, is child 1.
		return list.getChildAt(list.getHeaderViewsCount() + position - list.getFirstVisiblePosition());
	}

	private static String title(ListView list, int position) {
		return ((TextView) row(list, position).findViewById(R.id.theme)).getText().toString();
	}

}
