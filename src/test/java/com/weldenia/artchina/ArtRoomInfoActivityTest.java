package com.weldenia.artchina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldenia.artchina.backend.BackendServer;
import com.weldenia.artchina.widget.ArtRoomViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Job 16: the gallery detail, its follow and unfollow (the login first when logged out), its route. */
@RunWith(RobolectricTestRunner.class)
public class ArtRoomInfoActivityTest {

	@Before
	public void setUp() throws Exception {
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
		Screens.waitFor("the gallery", () -> "青石艺术中心".equals(title.getText().toString()) && followers.getText().length() > 0);
		assertTrue(((TextView) screen.findViewById(R.id.room_time_txt)).getText().length() > 0);
		assertTrue(((TextView) screen.findViewById(R.id.room_text_txt)).getText().length() > 0);
		assertTrue(((ArtRoomViewPager) screen.findViewById(R.id.viewPager)).getAdapter().getCount() > 0);
		int count = Integer.parseInt(followers.getText().toString());

		// logged out, a tap on follow opens the login; a new user registers there and comes back
		screen.findViewById(R.id.follow_icon).performClick();
		LoginAndRegistActivity login = Screens.next(LoginAndRegistActivity.class);
		((EditText) login.findViewById(R.id.registEmailEditText)).setText("gallery-follow-" + System.nanoTime() + "@test.example");
		EditText password = login.findViewById(R.id.registPasswordEditText);
		password.setText("123456");
		password.onEditorAction(EditorInfo.IME_ACTION_DONE);
		Screens.waitFor("the registration", login::isFinishing);
		controller.pause().stop().restart().resume();
		Screens.settle(500);

		ImageView icon = screen.findViewById(R.id.follow_icon);
		icon.performClick();
		Screens.waitFor("the follow", () -> followers.getText().toString().equals(String.valueOf(count + 1)));
		assertEquals(R.drawable.show_wantgo_down, shadowOf(icon.getDrawable()).getCreatedFromResId());
		Screens.waitFor("the buttons back", () -> icon.hasOnClickListeners());
		icon.performClick();
		Screens.waitFor("the unfollow", () -> followers.getText().toString().equals(String.valueOf(count)));
		assertEquals(R.drawable.show_wantgo, shadowOf(icon.getDrawable()).getCreatedFromResId());

		screen.findViewById(R.id.want_icon2).performClick();
		RouteGdActivity route = Screens.next(RouteGdActivity.class);
		assertEquals("1", route.getIntent().getStringExtra("gid"));
		Screens.waitFor("the route", () -> "青石艺术中心".equals(((TextView) route.findViewById(R.id.title)).getText().toString()));
	}
}
