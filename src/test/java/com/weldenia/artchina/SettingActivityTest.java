/*
 * Exercises the settings screen against the local backend, and each test starts from an empty
 * reply cache. One test opens a gallery from the main screen's gallery tab, picks a default city
 * in the settings dialog, and follows the choice to a later settings screen and back to the tab.
 * The other test logs in, logs out, and checks the login state and the button. The choreographer
 * is paused in the first test, and tearDown resumes it after every test.
 */
package com.weldenia.artchina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.weldenia.artchina.adapter.ArtRoomAdapter;
import com.weldenia.artchina.backend.BackendServer;
import com.weldenia.artchina.utils.GlobalUtil;
import com.weldenia.artchina.widget.pulltorefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

/** Job 24: the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

	@Rule
	public final TestRule freshRun = Screens.freshRun();

	@Before
	public void setUp() throws Exception {
		BackendServer.start();
	}

	@After
	public void tearDown() {
		// Runs even when an assertion fails, so a paused choreographer never carries into the next
		// test.
		ShadowChoreographer.setPaused(false);
	}

	/**
	 * A logged-out user who has opened a gallery from the gallery tab picks 艺术上海 in Settings; it stays
	 * through the next visit to Settings, and back on the main screen the gallery tab lists that city.
	 */
	@Test
	public void aChosenDefaultCityReachesTheGalleryTab() throws Exception {
		ShadowChoreographer.setPaused(true);
		ActivityController<ArtChinaActivity> controller = Robolectric.buildActivity(ArtChinaActivity.class).setup();
		ArtChinaActivity main = controller.get();
		main.findViewById(R.id.tabArtRoom).performClick();
		Screens.waitFor("the gallery tab", () -> galleryTab(main) != null);
		View tab = galleryTab(main).getView();
		ListView rooms = ((PullToRefreshListView) tab.findViewById(R.id.listviews)).getRefreshableView();
		// More than one row is needed because position 1 is clicked; the list's adapter is a
		// HeaderViewListAdapter, so position 0 is not a gallery.
		Screens.waitFor("Beijing's galleries", () -> rooms.getCount() > 1);
		// Only the class of the started screen is checked; the gallery screen itself is never
		// built.
		rooms.performItemClick(null, 1, 0);
		assertEquals(ArtRoomInfoActivity.class.getName(),
				shadowOf(main.getApplication()).getNextStartedActivity().getComponent().getClassName());
		// The main screen is paused and stopped so that it can be restarted later and run its
		// return path.
		controller.pause().stop();

		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		// Clears earlier dialogs, so getLatestDialog can only return one that the city row opens.
		ShadowDialog.reset();
		settings.findViewById(R.id.defaultCityContent).performClick();
		Screens.waitFor("the city dialog", () -> ShadowDialog.getLatestDialog() != null);
		// the city list the gallery tab fetched answers from the cache first: the fresh reply opens the dialog again
		Screens.settle(1000);
		// Read only after settling, so this is the dialog the fresh reply opened rather than the
		// one opened from the cache.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		ListView cities = dialog.getListView();
		// Row 1 is clicked with its own row view, and the positive button confirms the choice.
		cities.performItemClick(cities.getAdapter().getView(1, null, cities), 1, 1);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.settle(500);

		// A new settings screen must read the stored choice, which proves the choice outlived the
		// first screen.
		SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertEquals("艺术上海", ((TextView) again.findViewById(R.id.defaultCityName)).getText().toString());

		// Restart and resume run the main screen's return path, where the tab must pick up the new
		// city.
		controller.restart().resume();
		assertEquals("艺术上海", ((TextView) tab.findViewById(R.id.cityName)).getText().toString());
		ArtRoomAdapter adapter = (ArtRoomAdapter) ((HeaderViewListAdapter) rooms.getAdapter()).getWrappedAdapter();
		// Exactly one row is expected for the chosen city, and its name is read from the adapter's
		// viewList map.
		Screens.waitFor("Shanghai's gallery", () -> adapter.getCount() == 1 && "江畔当代艺术馆".equals(adapter.viewList.get(0).get("name")));
	}

	/** The logout button of a logged-in user ends the login. */
	@Test
	public void logoutEndsTheLogin() throws Exception {
		Screens.logIn("demo@example.com", "123456");
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertEquals(View.VISIBLE, settings.findViewById(R.id.logoutBtn).getVisibility());
		settings.findViewById(R.id.logoutBtn).performClick();
		// The click clears the login state at once, so no wait is needed before this check.
		assertFalse(GlobalUtil.isLogin(settings));
		assertEquals(View.GONE, settings.findViewById(R.id.logoutBtn).getVisibility());
	}

	private static Fragment galleryTab(ArtChinaActivity main) {
		// The gallery tab is a child of the main tab fragment, so both fragment managers are
		// searched by tag; this gives null until the inner fragment is added, which the waitFor
		// above polls.
		Fragment tabs = main.getSupportFragmentManager().findFragmentByTag("MainTabFragment");
		return tabs.getChildFragmentManager().findFragmentByTag("ArtRoomMainFragment");
	}

}
