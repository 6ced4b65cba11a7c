/*
 * Covers the exhibition detail page against the local backend, and each test starts from an empty
 * reply cache. The tests cover content and comment paging, a redraw on return while comments are
 * on screen, a want-to-go tap replayed after logging in, and failed taps without a network. open
 * builds the page from the Intent a list row sends and waits for the title; the tests here and
 * PicAlbumActivityTest start from it. Users are registered with a fresh address on each run, so no
 * earlier favourite carries over.
 */
package com.weldenia.artchina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.weldenia.artchina.backend.BackendServer;
import com.weldenia.artchina.net.NetService;
import com.weldenia.artchina.utils.GlobalUtil;
import com.weldenia.artchina.widget.ShowInfoViewPager;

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

/** The exhibition detail page, its comments and its want-to-go toggle (jobs 8, 9 and 11). */
@RunWith(RobolectricTestRunner.class)
public class ShowInfoActivityTest {

	@Rule
	public final TestRule freshRun = Screens.freshRun();

	@Before
	public void setUp() throws Exception {
		BackendServer.start();
	}

	/** What a recommend row's click builds: the exhibition's id. */
	static ActivityController<ShowInfoActivity> open(String id) throws InterruptedException {
		// Package-private so other test classes here can open a page; the controller is returned
		// so callers can pause, stop and resume the page.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowInfoActivity.class).putExtra("id", id);
		ActivityController<ShowInfoActivity> controller = Robolectric.buildActivity(ShowInfoActivity.class, intent).setup();
		TextView title = (TextView) controller.get().findViewById(R.id.title);
		// Waits only for a non-empty title, not for comments or images.
		Screens.waitFor("the exhibition", () -> title.getText().length() > 0);
		return controller;
	}

	@Test
	public void detailShowsTheExhibitionAndMoreComments() throws Exception {
		ShowInfoActivity screen = open("1").get();
		assertEquals("光与色：当代绘画邀请展", text(screen, R.id.title));
		assertTrue(text(screen, R.id.date).startsWith("展览时间："));
		assertTrue(text(screen, R.id.address).startsWith("展览地点："));
		assertEquals("展览汇集十位画家近三年的作品，讨论光线与色彩在当代绘画中的位置。", text(screen, R.id.centent));
		// The count is backend data, so only its form is checked: one or more digits.
		assertTrue(text(screen, R.id.wantToText).matches("\\d+"));
		assertEquals(3, ((ShowInfoViewPager) screen.findViewById(R.id.viewPager)).getAdapter().getCount());

		ListView list = (ListView) screen.findViewById(R.id.listview);
		// The preview is 1 + 5 + 1 adapter rows; a larger count after the more click shows that a
		// next page was appended.
		Screens.waitFor("the comments preview", () -> list.getAdapter().getCount() == 1 + 5 + 1);
		View more = screen.findViewById(R.id.triangle2);
		// The visibility is checked on the arrow's parent, not on the arrow itself.
		assertEquals(View.VISIBLE, ((View) more.getParent()).getVisibility());
		more.performClick();
		Screens.waitFor("the next comments", () -> list.getAdapter().getCount() > 1 + 5 + 1);
	}

	/** Back on the page with comment rows on screen, the first frame before the comments' reply draws, and the comments come back. */
	@Test
	public void aReturnWithCommentsOnScreenDrawsBeforeTheirReply() throws Exception {
		ActivityController<ShowInfoActivity> controller = open("1");
		ListView list = (ListView) controller.get().findViewById(R.id.listview);
		Screens.waitFor("the comments preview", () -> list.getAdapter().getCount() == 1 + 5 + 1);
		controller.get().findViewById(R.id.triangle2).performClick();
		Screens.waitFor("the next comments", () -> list.getAdapter().getCount() > 1 + 5 + 1);
		// Scrolls so that comment rows are on screen when the page comes back.
		list.setSelection(3);
		Screens.settle(100);

		// Pausing and resuming runs the page's return path, which asks for the comments again.
		controller.pause().resume();
		View root = controller.get().getWindow().getDecorView();
		// Measures and lays out at the window's current size only when a layout is pending, so the
		// draw sees positioned views before the comments' reply is handled.
		if (root.isLayoutRequested()) {
			root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
			root.layout(0, 0, root.getWidth(), root.getHeight());
		}
		root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
		// The count must drop back to the preview size, so the return reloads the first page
		// instead of keeping the appended rows.
		Screens.waitFor("the comments again", () -> list.getAdapter().getCount() == 1 + 5 + 1);
	}

	@Test
	public void wantToGoLoggedOutLogsInThenReplaysTheToggle() throws Exception {
		ActivityController<ShowInfoActivity> controller = open("2");
		ShowInfoActivity screen = controller.get();
		// Read before the tap, so the expected count is relative to whatever the backend already
		// holds.
		int before = Integer.parseInt(text(screen, R.id.wantToText));

		screen.findViewById(R.id.wantGo).performClick();
		// The page is paused and stopped, as it is when the login screen covers it.
		controller.pause().stop();
		LoginAndRegistActivity login = Screens.next(LoginAndRegistActivity.class);
		((EditText) login.findViewById(R.id.registEmailEditText)).setText("want-go-" + System.nanoTime() + "@test.example");
		EditText password = (EditText) login.findViewById(R.id.registPasswordEditText);
		password.setText("123456");
		password.onEditorAction(EditorInfo.IME_ACTION_DONE);
		// Finishing the register form also logs the new user in.
		Screens.waitFor("the registration", login::isFinishing);
		controller.restart();
		// The login screen's result reaches the page as an activity result, delivered between
		// restart and resume as Android does on return.
		shadowOf(screen).receiveResult(login.getIntent(), shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		controller.resume();

		// Only a count one above the starting value counts as success, so the pending tap must
		// have been replayed after login.
		Screens.waitFor("the replayed toggle", () -> String.valueOf(before + 1).equals(text(screen, R.id.wantToText)));
		// Asks the backend directly, through the app's own NetService call, and exhibition 2 must
		// now be among the user's favourites.
		String favorites = Screens.request("my favourites",
				reply -> new NetService(screen).getFavorites(GlobalUtil.getUserId(screen), "0", 0, 10, reply)).toString();
		assertTrue(favorites, favorites.contains("\"id\":\"2\""));
		// After settling, the count must still be one up, so no late reply has undone the toggle.
		Screens.settle(1000);
		assertEquals(String.valueOf(before + 1), text(screen, R.id.wantToText));
		ImageView icon = (ImageView) screen.findViewById(R.id.showWantGoImage);
		assertEquals(R.drawable.show_wantgo_down, shadowOf(icon.getDrawable()).getCreatedFromResId());

		// A second tap removes the favourite again, which brings the count and the icon back.
		screen.findViewById(R.id.wantGo).performClick();
		Screens.waitFor("the toggle back", () -> String.valueOf(before).equals(text(screen, R.id.wantToText)));
		assertEquals(R.drawable.show_wantgo, shadowOf(icon.getDrawable()).getCreatedFromResId());
	}

	/** A want-to-go tap that fails (here: no network) gives the icon and the button back, adding as removing. */
	@Test
	public void aFailedToggleGivesTheIconAndTheButtonBack() throws Exception {
		// A newly registered user has no favourites, so the first tap below adds one.
		Screens.register("want-go-offline-" + System.nanoTime() + "@test.example");
		ShowInfoActivity screen = open("3").get();
		Screens.settle(1000);
		int before = Integer.parseInt(text(screen, R.id.wantToText));
		ConnectivityManager connectivity = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
		View wantGo = screen.findViewById(R.id.wantGo);
		ImageView icon = (ImageView) screen.findViewById(R.id.showWantGoImage);

		// With no active network the request fails and a toast appears; the icon must stay as it
		// was and the button must be clickable again.
		shadowOf(connectivity).setDefaultNetworkActive(false);
		wantGo.performClick();
		Screens.waitFor("the failed add", () -> ShadowToast.getLatestToast() != null);
		Screens.settle(100);
		assertEquals(R.drawable.show_wantgo, shadowOf(icon.getDrawable()).getCreatedFromResId());
		assertTrue(wantGo.isClickable());

		shadowOf(connectivity).setDefaultNetworkActive(true);
		wantGo.performClick();
		// Waits for the count and for clickability together, as the button comes back only once
		// the request has ended.
		Screens.waitFor("the add", () -> String.valueOf(before + 1).equals(text(screen, R.id.wantToText)) && wantGo.isClickable());
		shadowOf(connectivity).setDefaultNetworkActive(false);
		ShadowToast.reset();
		wantGo.performClick();
		Screens.waitFor("the failed removal", () -> ShadowToast.getLatestToast() != null);
		Screens.settle(100);
		assertEquals(R.drawable.show_wantgo_down, shadowOf(icon.getDrawable()).getCreatedFromResId());
		assertTrue(wantGo.isClickable());
		// The network is restored so the work left for freshRun's final wait can reach the
		// backend.
		shadowOf(connectivity).setDefaultNetworkActive(true);
	}

	private static String text(ShowInfoActivity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
