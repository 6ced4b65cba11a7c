/*
 * Drives the artist detail screen against the backend that setUp starts before each test. The
 * tests cover following, unfollowing from the followed-artists list, the login a logged-out follow
 * leads to, an artist id the server does not know, and a follow made once the network is back.
 * Every test opens the detail through openArtist, which builds the activity with an artId extra,
 * then waits for the server's replies before it asserts on the views. The follower count is read
 * from the screen rather than fixed, so the checks hold whatever count the server starts with.
 */
package com.weldenia.artchina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.weldenia.artchina.backend.BackendServer;
import com.weldenia.artchina.widget.pulltorefresh.PullToRefreshListView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowToast;

/** Job 18: the artist detail, following, and following again after the artist was removed from my followed artists. */
@RunWith(RobolectricTestRunner.class)
public class ArtistInfoActivityTest {

	@Rule
	public final TestRule freshRun = Screens.freshRun();

	@Before
	public void setUp() throws Exception {
		BackendServer.start();
	}

	@Test
	public void followThenRemoveFromMyArtistsThenFollowAgain() throws Exception {
		// A new account per run, unique through nanoTime, so the followed-artists list checked
		// below holds only this artist.
		Screens.register("artist-follow-" + System.nanoTime() + "@test.example");
		ArtistInfoActivity artist = openArtist();
		TextView followers = artist.findViewById(R.id.followed);
		// The wait covers the follower label as well as the name, because the label is parsed into
		// a number straight after.
		Screens.waitFor("the artist", () -> "林远".equals(((TextView) artist.findViewById(R.id.name)).getText().toString())
				&& followers.getText().length() > 0);
		assertEquals("林远，1968年生于杭州，毕业于美术学院油画系，作品关注城市风景与光线。",
				((TextView) artist.findViewById(R.id.info)).getText().toString());
		// The label is the number followed by 人关注. With a label of 5人关注, count becomes 5, and the
		// follow below must turn the label into 6人关注.
		int count = Integer.parseInt(followers.getText().toString().replace("人关注", ""));
		artist.findViewById(R.id.addFollow).performClick();
		Screens.waitFor("the follow", () -> followers.getText().toString().equals((count + 1) + "人关注"));

		// my followed artists lists it; opening it from there shows it followed
		ArtistListActivity mine = Robolectric.buildActivity(ArtistListActivity.class).setup().get();
		// getRefreshableView gives the inner ListView, whose header rows are subtracted from
		// counts and added to child indexes.
		ListView list = ((PullToRefreshListView) mine.findViewById(R.id.listview))
				.getRefreshableView();
		// Exactly one data row is expected, since this account follows only this artist.
		Screens.waitFor("my artists", () -> list.getCount() - list.getHeaderViewsCount() == 1);
		Screens.settle(100);
		// The child at getHeaderViewsCount is the first data row while the list sits at its top.
		View row = list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.item);
		assertEquals("林远", ((TextView) list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.theme)).getText().toString());
		// This swipe is the one the row takes as a tap, so it opens the artist detail. The 200,
		// 150 swipe below is the one that slides the row open.
		Screens.swipe(row, 100, 100);
		ArtistInfoActivity again = Screens.next(ArtistInfoActivity.class);
		Screens.waitFor("the artist followed", () -> ((TextView) again.findViewById(R.id.followed)).getText().toString()
				.equals((count + 1) + "人关注"));
		// swiped left, the row shows its delete icon, which unfollows
		Screens.swipe(row, 200, 150);
		// The row's parent holds both the item and its menu. The menu being the last child means
		// it is drawn on top and its icon can be clicked.
		ViewGroup frame = (ViewGroup) row.getParent();
		Screens.waitFor("the delete icon", () -> frame.getChildAt(frame.getChildCount() - 1).getId() == R.id.menu);
		frame.findViewById(R.id.delIcon).performClick();
		// Only header rows are left once the unfollow has removed the artist's row.
		Screens.waitFor("the row removed", () -> list.getCount() == list.getHeaderViewsCount());

		// opened again: first the cached "followed" reply, then the fresh one
		ArtistInfoActivity third = openArtist();
		TextView thirdFollowers = third.findViewById(R.id.followed);
		// Waiting for the count without the follow gets past the cached reply, which still shows
		// count + 1.
		Screens.waitFor("the fresh reply", () -> thirdFollowers.getText().toString().equals(count + "人关注"));
		// unregist_icon marks the artist as not followed, so the button matches the fresh reply
		// and not the cached one.
		assertEquals(R.drawable.unregist_icon,
				shadowOf(((ImageView) third.findViewById(R.id.addFollow)).getDrawable()).getCreatedFromResId());
		third.findViewById(R.id.addFollow).performClick();
		Screens.waitFor("the follow again", () -> thirdFollowers.getText().toString().equals((count + 1) + "人关注"));
		// After the second follow the button shows regist_icon, the followed state.
		assertEquals(R.drawable.regist_icon,
				shadowOf(((ImageView) third.findViewById(R.id.addFollow)).getDrawable()).getCreatedFromResId());
	}

	/** Logged out, follow leads to the login; a cancelled login leaves the follow button working. */
	@Test
	public void aCancelledLoginLeavesTheFollowButtonWorking() throws Exception {
		ArtistInfoActivity artist = openArtist();
		View follow = artist.findViewById(R.id.addFollow);
		Screens.waitFor("the artist", () -> ((TextView) artist.findViewById(R.id.followed)).getText().length() > 0);
		follow.performClick();
		// The follow starts the login screen for a result instead of sending a follow.
		Intent login = shadowOf(artist).getNextStartedActivityForResult().intent;
		assertEquals(LoginAndRegistActivity.class.getName(), login.getComponent().getClassName());
		// The cancelled result is delivered back to the detail, which must then leave the follow
		// button clickable.
		shadowOf(artist).receiveResult(login, Activity.RESULT_CANCELED, null);
		assertTrue(follow.isClickable());
	}

	/** An artist the server does not know: a tap on the image opens nothing, and a refused follow gives the button back. */
	@Test
	public void anUnknownArtistsImageOpensNothingAndARefusedFollowCanBeRetried() throws Exception {
		// An existing account is logged in so that the follow reaches the server instead of the
		// login screen.
		Screens.logIn("demo@example.com", "123456");
		ArtistInfoActivity artist = openArtist("999");
		Screens.waitFor("the refusal", () -> "艺术家不存在".equals(ShadowToast.getTextOfLatestToast()));
		// The test taps the image, lets a second of app time pass, then checks that no activity
		// was started.
		artist.findViewById(R.id.imageLayout).performClick();
		Screens.settle(1000);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		View follow = artist.findViewById(R.id.addFollow);
		follow.performClick();
		Screens.waitFor("the follow refused", () -> "收藏对象不存在".equals(ShadowToast.getTextOfLatestToast()));
		// The refusal gives the button back, so the follow can be tried again.
		assertTrue(follow.isClickable());
	}

	/** Opened offline, the artist can be followed once the network is back. */
	@Test
	public void openedOfflineTheArtistIsFollowedOnceOnline() throws Exception {
		Screens.register("artist-offline-" + System.nanoTime() + "@test.example");
		ShadowConnectivityManager network = shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE));
		// The default network is reported inactive before the activity opens, so its first load
		// meets the offline check and shows the notice.
		network.setDefaultNetworkActive(false);
		ArtistInfoActivity artist = openArtist();
		Screens.waitFor("the offline notice", () -> "网络不可用,请检查网络连接！".equals(ShadowToast.getTextOfLatestToast()));
		// The network is back before the tap, so the follow is sent to the server.
		network.setDefaultNetworkActive(true);
		artist.findViewById(R.id.addFollow).performClick();
		// The test takes a shown alert dialog as the sign that the follow has completed.
		Screens.waitFor("the follow", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals(R.drawable.regist_icon,
				shadowOf(((ImageView) artist.findViewById(R.id.addFollow)).getDrawable()).getCreatedFromResId());
	}

	/** The artist detail as an artist card opens it. */
	private static ArtistInfoActivity openArtist() {
		// Artist "1" is the one the server knows as 林远, whose name and info the first test checks.
		return openArtist("1");
	}

	private static ArtistInfoActivity openArtist(String id) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArtistInfoActivity.class).putExtra("artId", id);
		return Robolectric.buildActivity(ArtistInfoActivity.class, intent).setup().get();
	}

}
