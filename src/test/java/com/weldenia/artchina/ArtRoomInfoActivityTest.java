/*
 * Tests the gallery detail screen against the backend replacement started before each test: its
 * loading, a follow that first passes through registration, the unfollow and the route screen,
 * plus offline and refused cases in which the follow button must still answer. Replies arrive
 * asynchronously, so the tests wait on conditions with Screens.waitFor rather than asserting at
 * once.
 */
package com.weldenia.artchina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldenia.artchina.backend.BackendServer;
import com.weldenia.artchina.view.LoadingView;
import com.weldenia.artchina.widget.ArtRoomViewPager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Job 16: the gallery detail, its follow and unfollow (the login first when logged out), its route. */
@RunWith(RobolectricTestRunner.class)
public class ArtRoomInfoActivityTest {

	@Rule
	public final TestRule freshRun = Screens.freshRun();

	@Before
	public void setUp() throws Exception {
		// Every test opens a screen whose content comes from this server, so it is started first.
		BackendServer.start();
	}

	@Test
	public void showLogInFollowUnfollowAndRoute() throws Exception {
		// as the gallery tab's list opens it: the row's "gid"
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArtRoomInfoActivity.class).putExtra("gid", "1");
		ActivityController<ArtRoomInfoActivity> controller = Robolectric.buildActivity(ArtRoomInfoActivity.class, intent).setup();
		ArtRoomInfoActivity screen = controller.get();
		TextView title = screen.findViewById(R.id.room_title_txt);
		TextView followers = screen.findViewById(R.id.attention);
		// Both the title and the follower count fill only after the reply; waiting for both means
		// the count parsed below has digits.
		Screens.waitFor("the gallery", () -> "青石艺术中心".equals(title.getText().toString()) && followers.getText().length() > 0);
		assertTrue(((TextView) screen.findViewById(R.id.room_time_txt)).getText().length() > 0);
		assertTrue(((TextView) screen.findViewById(R.id.room_text_txt)).getText().length() > 0);
		assertTrue(((ArtRoomViewPager) screen.findViewById(R.id.viewPager)).getAdapter().getCount() > 0);
		// The baseline: a follow must show count + 1 and the unfollow count again.
		int count = Integer.parseInt(followers.getText().toString());

		// logged out, a tap on follow opens the login; a new user registers there and comes back
		screen.findViewById(R.id.follow_icon).performClick();
		// Logged out, the tap opens the login screen instead of following.
		LoginAndRegistActivity login = Screens.next(LoginAndRegistActivity.class);
		((EditText) login.findViewById(R.id.registEmailEditText)).setText("gallery-follow-" + System.nanoTime() + "@test.example");
		EditText password = login.findViewById(R.id.registPasswordEditText);
		password.setText("123456");
		// IME_ACTION_DONE on the password field submits the form as the keyboard's done key would.
		password.onEditorAction(EditorInfo.IME_ACTION_DONE);
		Screens.waitFor("the registration", login::isFinishing);
		// Cycling the controller brings the gallery screen back to the front as after the login
		// closes; settle then lets the resumed screen run its work.
		controller.pause().stop().restart().resume();
		Screens.settle(500);

		ImageView icon = screen.findViewById(R.id.follow_icon);
		icon.performClick();
		Screens.waitFor("the follow", () -> followers.getText().toString().equals(String.valueOf(count + 1)));
		// The drawable's resource id marks the state: show_wantgo_down after a follow, show_wantgo
		// after an unfollow.
		assertEquals(R.drawable.show_wantgo_down, shadowOf(icon.getDrawable()).getCreatedFromResId());
		// The second tap is sent only once the icon has a click listener again.
		Screens.waitFor("the buttons back", () -> icon.hasOnClickListeners());
		icon.performClick();
		Screens.waitFor("the unfollow", () -> followers.getText().toString().equals(String.valueOf(count)));
		assertEquals(R.drawable.show_wantgo, shadowOf(icon.getDrawable()).getCreatedFromResId());

		// The route screen must receive the same gid, 1, and show the same gallery title.
		screen.findViewById(R.id.want_icon2).performClick();
		RouteGdActivity route = Screens.next(RouteGdActivity.class);
		assertEquals("1", route.getIntent().getStringExtra("gid"));
		Screens.waitFor("the route", () -> "青石艺术中心".equals(((TextView) route.findViewById(R.id.title)).getText().toString()));
	}

	/** Offline, the gallery's loading view goes, and a follow that gets no reply leaves the follow button working. */
	@Test
	public void offlineTheLoadingGoesAndTheFollowButtonStaysWorking() throws Exception {
		// Logged in, a tap on follow sends a request instead of opening the login.
		Screens.logIn("demo@example.com", "123456");
		// With the default network inactive, the screen must report the offline toast below.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setDefaultNetworkActive(false);
		ArtRoomInfoActivity screen = openGallery("1");
		Screens.waitFor("the offline notice", () -> "网络不可用,请检查网络连接！".equals(ShadowToast.getTextOfLatestToast()));
		Screens.settle(200);
		ViewGroup container = screen.findViewById(R.id.loadingContainer);
		// The last child of loadingContainer must not be a LoadingView, so no loading view is left
		// on top.
		assertFalse(container.getChildAt(container.getChildCount() - 1) instanceof LoadingView);
		followTwice(screen);
	}

	/** A follow that the server refuses (a gallery it does not know) leaves the follow button working. */
	@Test
	public void aRefusedFollowLeavesTheFollowButtonWorking() throws Exception {
		Screens.logIn("demo@example.com", "123456");
		// gid 999 is unknown to the backend, which answers with the refusal toast checked next.
		ArtRoomInfoActivity screen = openGallery("999");
		Screens.waitFor("the refusal", () -> "艺术空间不存在".equals(ShadowToast.getTextOfLatestToast()));
		followTwice(screen);
	}

	/** Two taps on follow, each answered by a notice. */
	private static void followTwice(ArtRoomInfoActivity screen) throws InterruptedException {
		// The toast count is taken before the taps; each tap must add exactly one, so the second
		// notice shows the button still reacts after a follow with no reply or a refused one.
		int notices = ShadowToast.shownToastCount();
		screen.findViewById(R.id.follow_icon).performClick();
		Screens.waitFor("the first notice", () -> ShadowToast.shownToastCount() == notices + 1);
		screen.findViewById(R.id.follow_icon).performClick();
		Screens.waitFor("the second notice", () -> ShadowToast.shownToastCount() == notices + 2);
	}

	/** The gallery detail as the gallery tab's list opens it. */
	private static ArtRoomInfoActivity openGallery(String gid) {
		// The gid travels as a string extra under the key "gid".
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArtRoomInfoActivity.class).putExtra("gid", gid);
		return Robolectric.buildActivity(ArtRoomInfoActivity.class, intent).setup().get();
	}
}
